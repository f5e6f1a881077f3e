/*
 * Wraps the profile repository so helpers reach it through the view model.
 */
package app.profile

import app.child.ProfileRepository

class ProfileHolder(val profileRepository: ProfileRepository)
