/*
 * Declares an empty class with no members, state or behavior.
 */
package com.zenvolix.ssisteeldesign.Plugin

class FullReportProvider
