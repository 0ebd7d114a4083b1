/*
 * Stand-in for an SLF4J binding (test scope): slf4j-api 1.5.3, which the XMPP server (Apache
 * Vysper) brings, fails without one. Every logger is SLF4J's own no-op logger.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;
import org.slf4j.spi.LoggerFactoryBinder;

public class StaticLoggerBinder implements LoggerFactoryBinder {

	public static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

	public static StaticLoggerBinder getSingleton() {
		return SINGLETON;
	}

	private final ILoggerFactory factory = new ILoggerFactory() {
		@Override
		public Logger getLogger(String name) {
			return NOPLogger.NOP_LOGGER;
		}
	};

	@Override
	public ILoggerFactory getLoggerFactory() {
		return factory;
	}

	@Override
	public String getLoggerFactoryClassStr() {
		return "NOP";
	}
}
