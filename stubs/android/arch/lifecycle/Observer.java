// Stand-in for android.arch.lifecycle:livedata 1.1.1 (not served).
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
