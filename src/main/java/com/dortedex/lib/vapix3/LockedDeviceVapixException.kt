/*
 * A VapixException subtype that carries only a caller-supplied detail message.
 */
package com.dortedex.lib.vapix3

class LockedDeviceVapixException(detailMessage: String) : VapixException(detailMessage)
