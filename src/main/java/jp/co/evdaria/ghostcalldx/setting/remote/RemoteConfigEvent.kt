/*
 * Event type that carries a GCRemoteConfig instance to its subscribers.
 */
package jp.co.evdaria.ghostcalldx.setting.remote

class RemoteConfigEvent(val remoteConfig: GCRemoteConfig)
