/*
 * Boolean callback storing a fixed ad id on User and MainScene.
 */
package app.scene

import com.calvania.realbilliards.battle.repository.firebase.model.User

internal class AdIdSaver(private val adId: String, private val host: MainScene) : (Boolean) -> Unit {
  override fun invoke(flag: Boolean) {
    onAdIdLoaded(flag)
  }

  /**
   * The flag is ignored, so both writes run on every call.
   */
  private fun onAdIdLoaded(flag: Boolean) {
    User.INSTANCE.adId = adId
    host.saveAdId(adId)
  }
}
