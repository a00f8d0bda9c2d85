package com.fenralia.app.model.eventbus.event

/**
 * Posted on EventBus by the login module after a sign-in or sign-out. It carries nothing: the
 * receivers read the current state from UserInfo.
 */
class LoginEvent
