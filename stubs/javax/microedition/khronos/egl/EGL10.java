/*
 * Declares only a few of Android's EGL10 constants and calls.
 */
package javax.microedition.khronos.egl;

/** Stand-in for the device's EGL 1.0 (see EGLContext): the members that libGDX's start-up uses. */
public interface EGL10 extends EGL {
    Object EGL_DEFAULT_DISPLAY = null;
    EGLDisplay EGL_NO_DISPLAY = null;
    EGLContext EGL_NO_CONTEXT = null;
    EGLSurface EGL_NO_SURFACE = null;

    EGLDisplay eglGetDisplay(Object display);
    boolean eglInitialize(EGLDisplay display, int[] version);
    boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] numConfig);
    boolean eglTerminate(EGLDisplay display);
}
