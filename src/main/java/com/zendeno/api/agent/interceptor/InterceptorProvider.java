package com.zendeno.api.agent.interceptor;

/**
 * Named with -Dzendeno.interceptorProvider; needs a public no-argument constructor.
 */
public interface InterceptorProvider {

    Interceptor[] getInterceptors();
}
