/*
 * Stand-in for the host's micro-service gateway: calls the named method, with the given
 * arguments, on the stand-in service registered under (app, service).
 */
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;
import kd.hr.hrcs.mservice.HRCSBizDataPermissionService;

public class HRMServiceHelper {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        register("hrcs", "IHRCSBizDataPermissionService", new HRCSBizDataPermissionService());
    }

    private static void register(String appId, String serviceName, Object service) {
        SERVICES.put(appId + "." + serviceName, service);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        Object service = SERVICES.get(appId + "." + serviceName);
        if (service == null) {
            throw new KDBizException("no service " + serviceName + " in app " + appId);
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(service, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new KDBizException(serviceName + "." + methodName + " failed: " + e);
                }
            }
        }
        throw new KDBizException("no method " + methodName + " on service " + serviceName);
    }
}
