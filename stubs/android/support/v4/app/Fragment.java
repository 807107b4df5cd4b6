package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which no registry here serves: arouter-compiler
 * looks this type up while it builds the route tables. Nothing in the app uses it.
 */
public class Fragment {
}
