/*
 * Abstract base for a callable built from a reflected method: create parses the method's details
 * first, then rejects return types that contain a type variable or wildcard, or that are void, and
 * then hands construction to a factory. Subclasses implement invoke to run one call with the given
 * arguments.
 */
package app.service;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

abstract class ServiceMethod {
  static ServiceMethod create(ServiceConfig serviceConfig, Method method) {
    MethodInfo methodInfo = MethodInfo.parse(serviceConfig, method);
    Type returnType = method.getGenericReturnType();
    if (Utils.hasTypeVariableOrWildcard(returnType)) {
      throw Utils.methodError(
          method, "Method return type must not include a type variable or wildcard: %s", returnType);
    }
    if (returnType == void.class) {
      throw Utils.methodError(method, "Service methods cannot return void.");
    }

    return ServiceMethodFactory.build(serviceConfig, method, methodInfo);
  }

  abstract Object invoke(Object[] args);
}
