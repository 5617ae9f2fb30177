// Stand-in for the host app's component router (com.zenderix.router), which no registry serves.
// Written from this module's calls: components register service interfaces, and the host gets a
// service that carries out each call as its annotations say (ACTIVITY starts impClass, METHOD calls
// the same-named method of impClass).
package com.zenderix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ZenderixRouter {

    /** Service interface -> id of the component serving it. */
    private static final Map<Class, String> services = new HashMap<>();

    /**
     * The stub must be a subclass naming the service interface, e.g.
     * {@code new ServiceStub<MyService>() {...}}.
     */
    public static void regist(ServiceStub stub) {
        Class service = (Class) ((ParameterizedType) stub.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        services.put(service, stub.initModule());
    }

    /**
     * The host's call: a registered service, or null when no component registered it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (!services.containsKey(service)) {
            return null;
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return route(method, args);
            }
        });
    }

    private static Object route(Method method, Object[] args) throws Exception {
        Class impClass = method.getAnnotation(RouterImp.class).impClass();
        RouterCallback callback = null;
        for (Object arg : args) {
            if (arg instanceof RouterCallback) {
                callback = (RouterCallback) arg;
            }
        }
        try {
            if (method.getAnnotation(RouterType.class).value() == RuleType.METHOD) {
                Method target = impClass.getMethod(method.getName(), method.getParameterTypes());
                return target.invoke(impClass.newInstance(), args);
            }
            startActivity(impClass, method.getParameterAnnotations(), args);
            report(callback, new RouterCallback.Result(0, null, null));
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            report(callback, new RouterCallback.Result(-1, String.valueOf(cause), null));
        }
        return null;
    }

    /**
     * Starts impClass from the "context" parameter (a Context or a support Fragment), every other
     * RouterParam going in as an extra under its name.
     */
    private static void startActivity(Class impClass, Annotation[][] paramAnnotations, Object[] args) {
        Object from = null;
        Map<String, Object> extras = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : paramAnnotations[i]) {
                if (annotation instanceof RouterParam) {
                    String name = ((RouterParam) annotation).value();
                    if ("context".equals(name)) {
                        from = args[i];
                    } else {
                        extras.put(name, args[i]);
                    }
                }
            }
        }
        Context context = from instanceof Fragment ? ((Fragment) from).getActivity() : (Context) from;
        Intent intent = new Intent(context, impClass);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
        }
        if (from instanceof Fragment) {
            ((Fragment) from).startActivity(intent);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static void report(RouterCallback callback, RouterCallback.Result result) {
        if (callback != null) {
            callback.callback(result);
        }
    }
}
