/*
 * Four request URLs for the same host and app id, differing only in the value of their final query
 * parameter.
 */
package net.dalrevio.setting

const val LINK_SETTINGS = "https://api-host.example/?app_id=YOUR_APP_ID&fungsi=setting"
const val LINK_LATEST = "https://api-host.example/?app_id=YOUR_APP_ID&fungsi=latest"
const val LINK_CATEGORY = "https://api-host.example/?app_id=YOUR_APP_ID&fungsi=category"
const val LINK_UPDATE = "https://api-host.example/?app_id=YOUR_APP_ID&fungsi=notif"
