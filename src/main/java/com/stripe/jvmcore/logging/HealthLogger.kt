/*
 * Builds health loggers in three layers. HealthLoggerBuilder holds the reporter, DomainedBuilder
 * adds a domain type with how it attaches to Health, and ScopedBuilder adds a scope type with how
 * it attaches to the domain. Each log call builds a new scope, domain and Health message, so no
 * builder state carries between calls.
 */
package com.stripe.jvmcore.logging

import com.squareup.wire.Message
import com.stripe.proto.terminal.clientlogger.pub.message.health.Health

class HealthLoggerBuilder(private val reporter: (Health) -> Unit) {
    class DomainedBuilder<D : Message<D, DB>, DB : Message.Builder<D, DB>>(
        private val builder: HealthLoggerBuilder,
        domainClass: Class<D>,
        private val domainBuilderClass: Class<DB>,
        private val attach: (Health.Builder, D) -> Health.Builder,
    ) {
        class ScopedBuilder<D : Message<D, DB>, DB : Message.Builder<D, DB>, S : Message<S, SB>, SB : Message.Builder<S, SB>>(
            private val domainedBuilder: DomainedBuilder<D, DB>,
            scopeClass: Class<S>,
            private val scopeBuilderClass: Class<SB>,
            private val attach: (DB, S) -> DB,
        ) {
            fun build() = HealthLogger<D, DB, S, SB> { fillScope ->
                val scope = scopeBuilderClass.getDeclaredConstructor().newInstance().apply(fillScope).build()
                val domain = attach(domainedBuilder.domainBuilderClass.getDeclaredConstructor().newInstance(), scope).build()
                domainedBuilder.builder.reporter(domainedBuilder.attach(Health.Builder(), domain).build())
            }
        }
    }
}

fun interface HealthLogger<D : Message<D, DB>, DB : Message.Builder<D, DB>, S : Message<S, SB>, SB : Message.Builder<S, SB>> {
    fun log(fillScope: SB.() -> Unit)
}
