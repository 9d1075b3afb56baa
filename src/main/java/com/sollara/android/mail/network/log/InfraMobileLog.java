/*
 * Adds no members; callers reach InfraMobilePublishLog's static methods through it.
 */
package com.sollara.android.mail.network.log;

public class InfraMobileLog extends InfraMobilePublishLog {

}
