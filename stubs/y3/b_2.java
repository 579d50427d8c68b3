// Stand-in for a dependency-injection provider interface of Google's data transport runtime.
package y3;

public interface b_2 {
    Object get();
}
