/*
 * Runs each test method in a new URLClassLoader that searches the game's and the tests' class
 * directories before its parent. Each method therefore sees freshly loaded classes with fresh
 * static fields. runChild builds the loader and loads the test class through it. It wraps that
 * class in a plain BlockJUnit4ClassRunner, filters it to the one method, and reports to the same
 * notifier.
 */
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Runs each test method with the game's classes loaded afresh, as on a phone where the game was
 * never started: its static state is new, and Phone.boot() gives it a new phone.
 */
public class FreshGame extends BlockJUnit4ClassRunner {

   public FreshGame(Class<?> type) throws InitializationError {
      super(type);
   }

   protected void runChild(FrameworkMethod method, RunNotifier notifier) {
      try {
         // The first URL is where GameMIDlet came from and the second is where the test class came
         // from; classes found in neither come from the parent loader.
         URL[] dirs = {
            GameMIDlet.class.getProtectionDomain().getCodeSource().getLocation(),
            getTestClass().getJavaClass().getProtectionDomain().getCodeSource().getLocation(),
         };
         ClassLoader loader = new URLClassLoader(dirs, getClass().getClassLoader()) {
            // Child-first lookup reuses a class this loader already defined, then searches its own
            // URLs, and delegates only on ClassNotFoundException; parent-first would hand back the
            // shared, already initialised classes.
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
               Class<?> type = findLoadedClass(name);
               if (type != null) {
                  return type;
               }
               try {
                  return findClass(name);
               } catch (ClassNotFoundException e) {
                  return super.loadClass(name, resolve);
               }
            }
         };
         BlockJUnit4ClassRunner fresh = new BlockJUnit4ClassRunner(loader.loadClass(getTestClass().getName()));
         // Leaves only the method this runChild call is for.
         fresh.filter(Filter.matchMethodDescription(describeChild(method)));
         fresh.run(notifier);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
}
