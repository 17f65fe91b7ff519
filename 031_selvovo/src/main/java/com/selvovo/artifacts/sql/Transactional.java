package com.selvovo.artifacts.sql;

import com.selvovo.internal.artifacts.operation.Dependency;
import com.selvovo.internal.artifacts.operation.HasDependencies;
import com.selvovo.internal.artifacts.operation.PerformWith;
import com.selvovo.internal.artifacts.sql.DelayedInitializationConnectionProvider;
import com.selvovo.internal.artifacts.sql.SqlOperationInvocationHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.Connection;

/**
 * Interface annotation indicating that an interface's methods should be invoked as SQL commands in the context of a
 * single transaction.
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@PerformWith(SqlOperationInvocationHandler.class)
@HasDependencies({ @Dependency(provider = DelayedInitializationConnectionProvider.class, type = Connection.class) })
public @interface Transactional {
}
