/*
 * Stand-in for the MoEngage push/in-app SDK, which no registry here serves (see MoEngage): its data centres.
 */
package com.moengage.core;

public enum DataCenter {
    DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3, DATA_CENTER_4
}
