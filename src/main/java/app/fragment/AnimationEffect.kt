package app.fragment

/**
 * An animation run on a view leaving its container; [effectInfo] tells whose effect it is.
 */
class AnimationEffect(val effectInfo: EffectInfo)

/**
 * A special effect of a fragment transition and the [owner] told when it completes.
 */
class EffectInfo(val owner: EffectOwner)

fun interface EffectOwner {
    fun onEffectComplete(effect: AnimationEffect)
}
