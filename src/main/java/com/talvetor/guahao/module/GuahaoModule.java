/*
 * Guice module that binds four server-side interfaces to their implementation classes. When it is
 * installed, any injection point that asks for one of these interfaces receives the class listed
 * here, such as the server stub fields in the payment tasks.
 */
package com.talvetor.guahao.module;

import com.google.inject.AbstractModule;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.module.IJsonObjectGenerator;
import com.talvetor.guahao.server.module.IRequestResultHandler;
import com.talvetor.guahao.server.module.IServerClient;
import com.talvetor.guahao.server.moduleImpl.GuahaoServerStubImpl;
import com.talvetor.guahao.server.moduleImpl.JsonObjectGeneratorImpl;
import com.talvetor.guahao.server.moduleImpl.RequestResultHandlerImpl;
import com.talvetor.guahao.server.moduleImpl.ServerClientImpl;

public class GuahaoModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(IGuahaoServerStub.class).to(GuahaoServerStubImpl.class);
        bind(IJsonObjectGenerator.class).to(JsonObjectGeneratorImpl.class);
        bind(IRequestResultHandler.class).to(RequestResultHandlerImpl.class);
        bind(IServerClient.class).to(ServerClientImpl.class);
    }
}
