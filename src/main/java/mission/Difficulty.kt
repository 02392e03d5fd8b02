package mission

import com.calvania.realbilliards.battle.R

/** The four mission classes; id names the class to the back end (mission/{uid} fields). */
enum class Difficulty(val id: String, val stringResId: Int) {
    Beginner("beginner", R.string.mission_beginner),
    Intermediate("intermediate", R.string.mission_intermediate),
    Advanced("advanced", R.string.mission_advanced),
    Pro("pro", R.string.mission_pro),
}
