// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which support library 28.0.0 asks for and the
// registry doesn't serve: only what the support library calls.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
