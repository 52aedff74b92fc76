// Stand-in for React Native's JavaScript side (Hermes and the bridge are Android native libraries
// that cannot run here): a CatalystInstance that runs queued work at once and records, in order,
// every call made on a JavaScript module, printing each.
package com.welrelix.js;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JsSide implements InvocationHandler {
    /** One call that JavaScript received: the module's method and its arguments. */
    public record Call(String method, List<Object> args) {
    }

    public final List<Call> calls = new ArrayList<>();

    /** Gives the context this JavaScript side as its running instance. */
    public static JsSide attach(ReactApplicationContext context) {
        SoLoader.setInTestMode();
        JsSide js = new JsSide();
        context.initializeWithInstance(js.proxy(CatalystInstance.class));
        return js;
    }

    /** The arguments of each recorded call to the given method, in order. */
    public List<List<Object>> argsOf(String method) {
        List<List<Object>> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.method().equals(method)) {
                found.add(call.args());
            }
        }
        return found;
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) {
        Class<?> owner = method.getDeclaringClass();
        String name = method.getName();
        if (owner == CatalystInstance.class && name.equals("getJSModule")) {
            return proxy((Class<?>) args[0]);
        }
        if (owner == CatalystInstance.class || owner == ReactQueueConfiguration.class || owner == MessageQueueThread.class) {
            if (name.equals("getReactQueueConfiguration")) {
                return proxy(ReactQueueConfiguration.class);
            }
            if (method.getReturnType() == MessageQueueThread.class) {
                return proxy(MessageQueueThread.class);
            }
            if (name.equals("runOnQueue")) {
                ((Runnable) args[0]).run();
            }
            Class<?> type = method.getReturnType();
            return type == boolean.class ? Boolean.valueOf(name.equals("runOnQueue") || name.equals("isOnThread"))
                    : type.isPrimitive() && type != void.class ? 0 : null;
        }
        if (owner == Object.class) {
            return name.equals("equals") ? self == args[0] : name.equals("hashCode") ? System.identityHashCode(self) : "JsSide";
        }
        Call call = new Call(name, args == null ? List.of() : Arrays.asList(args));
        calls.add(call);
        System.out.println("JS <- " + owner.getSimpleName() + "." + name + " " + call.args());
        return null;
    }
}
