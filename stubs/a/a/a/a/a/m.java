package a.a.a.a.a;

/**
 * Stand-in for the licence library's callback: a() licensed, b() not licensed, c() an error.
 */
public interface m {
    void a();

    void b();

    void c();
}
