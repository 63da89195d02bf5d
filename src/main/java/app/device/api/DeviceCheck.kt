/*
 * Declares an empty interface, so implementers have no members to provide.
 */
package app.device.api

interface DeviceCheck
