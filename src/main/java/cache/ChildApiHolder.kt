/*
 * Holds a ChildApi instance so it can be passed around as one value.
 */
package cache

import api.ChildApi

class ChildApiHolder(val childApi: ChildApi)
