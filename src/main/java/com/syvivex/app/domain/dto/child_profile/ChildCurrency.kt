/*
 * Lists the child currencies, which are read from and written to JSON as "star" and "coin", and
 * maps each one to its drawable icon.
 */
package com.syvivex.app.domain.dto.child_profile

import androidx.annotation.DrawableRes
import com.syvivex.app.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ChildCurrency {
    @SerialName("star")
    STAR,
    @SerialName("coin")
    COIN,

    ;

    @get:DrawableRes
    val currencyIcon: Int get() {
        // Adding a constant without a branch here stops the build, because this when has no else.
        return when (this) {
            STAR -> R.drawable.ico_currency_star
            COIN -> R.drawable.ico_currency_coin
        }
    }
}
