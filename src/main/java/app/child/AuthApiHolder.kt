/*
 * Wraps an AuthApi instance and exposes it as a read-only property.
 */
package app.child

import api.AuthApi

class AuthApiHolder(val authApi: AuthApi)
