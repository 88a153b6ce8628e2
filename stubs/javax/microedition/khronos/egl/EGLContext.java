package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/** Stand-in for the device's GPU driver (no GPU under Robolectric): reports one GLES 2 config. */
public abstract class EGLContext {

    /**
     * Every boolean call returns true and every other call returns null; eglChooseConfig reports
     * one config but fills in no EGLConfig.
     */
    public static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }
        });
    }

    public abstract GL getGL();
}
