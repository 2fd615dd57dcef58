package a.a.a.a.a;

/**
 * Stand-in for the licence server's checker. No server can be asked here, so it always refuses.
 */
public class LicenseChecker {

    public void checkAccess(m callback) {
        callback.b();
    }
}
