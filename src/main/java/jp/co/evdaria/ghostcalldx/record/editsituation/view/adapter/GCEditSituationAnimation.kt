/*
 * Builds the list of animations offered for a character face. newInstance picks one of three
 * private fillers by face index, and each filler appends three models to mAnimList, each with a
 * localized name, an asset path and a duration. isCanSetAnimChara accepts exactly the same three
 * face indices, so callers can check it before building a list. Any other index yields an empty
 * list rather than an error. Names are read from string resources, so a Context is needed each
 * time a list is built.
 */
package jp.co.evdaria.ghostcalldx.record.editsituation.view.adapter

import android.content.Context
import jp.co.evdaria.ghostcalldx.R

/**
 *　アニメーションリスト
 */
class GCEditSituationAnimation {

    /**
     * Filled in order by the companion fillers, so positions 0 to 2 match the _1 to _3 string
     * resources of the chosen character. The list is public and mutable, so callers can change it
     * after newInstance returns.
     */
    var mAnimList = ArrayList<GCEditSituationAnimationModel>()

    /**
     * コンストラクタ
     */
    constructor()

    companion object {

        /**
         * 顔インデックスに合わせてアニメーションリストを生成
         *
         * @param face_idx    : 顔インデックス
         * @param context     : context
         */
        fun newInstance(face_idx: Int, context: Context): GCEditSituationAnimation {

            val animation = GCEditSituationAnimation()

            // The branches are exclusive. An index equal to none of the three CHARA_TYPE values
            // skips every filler, and the returned instance has a list of size 0.
            if (face_idx == CHARA_TYPE.FACE_IDX_ONI.value) {

                setOniAnimations(animation, context)
            } else if (face_idx == CHARA_TYPE.FACE_IDX_CAT.value) {

                setCatAnimations(animation, context)
            } else if (face_idx == CHARA_TYPE.FACE_IDX_ZOMBIE.value) {

                setZombieAnimations(animation, context)
            }

            return animation
        }

        /**
         * オニアニメーションリスト
         */
        private fun setOniAnimations(animation: GCEditSituationAnimation, context: Context) {

            // One var is reassigned to a fresh model before each entry, so every list item is a
            // separate object. Reusing a single instance would leave all three entries holding the
            // values set last.
            var animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_ONI_1)
            // The path and duration are fixed literals rather than resources, so only the name
            // changes with locale.
            animModel.mAnimPath = "oni.anim/Ac.ani2"
            animModel.mAnimDuration = 8900
            animation.mAnimList.add(animModel)

            animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_ONI_2)
            animModel.mAnimPath = "oni.anim/Ba.ani2"
            animModel.mAnimDuration = 6200
            animation.mAnimList.add(animModel)

            animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_ONI_3)
            animModel.mAnimPath = "oni.anim/Bb.ani2"
            animModel.mAnimDuration = 7300
            animation.mAnimList.add(animModel)
        }

        /**
         * キャットアニメーションリスト
         */
        private fun setCatAnimations(animation: GCEditSituationAnimation, context: Context) {

            var animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_CAT_1)
            // Cat durations differ widely (8100, 1000 and 3100), so code reading mAnimDuration
            // cannot assume a common length across entries.
            animModel.mAnimPath = "cat.anim/B.ani2"
            animModel.mAnimDuration = 8100
            animation.mAnimList.add(animModel)

            animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_CAT_2)
            animModel.mAnimPath = "cat.anim/Cb.ani2"
            animModel.mAnimDuration = 1000
            animation.mAnimList.add(animModel)

            animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_CAT_3)
            animModel.mAnimPath = "cat.anim/Da.ani2"
            animModel.mAnimDuration = 3100
            animation.mAnimList.add(animModel)
        }

        /**
         * ゾンビアニメーションリスト
         */
        private fun setZombieAnimations(animation: GCEditSituationAnimation, context: Context) {

            var animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_ZOMBIE_1)
            animModel.mAnimPath = "zombie.anim/Ba.ani2"
            animModel.mAnimDuration = 8100
            animation.mAnimList.add(animModel)

            animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_ZOMBIE_2)
            // The second and third zombie entries share a duration of 5000, so duration alone does
            // not tell them apart.
            animModel.mAnimPath = "zombie.anim/Bb.ani2"
            animModel.mAnimDuration = 5000
            animation.mAnimList.add(animModel)

            animModel = GCEditSituationAnimationModel()
            animModel.mAnimName = context.getString(R.string.IDS_ANIMATION_ZOMBIE_3)
            animModel.mAnimPath = "zombie.anim/Cb.ani2"
            animModel.mAnimDuration = 5000
            animation.mAnimList.add(animModel)
        }

        /**
         * アニメーション可能キャラか
         *
         * @param charaType : キャラタイプ
         * @return true:アニメーション可能
         */
        fun isCanSetAnimChara(charaType: Int): Boolean {
            // Must stay in step with the branches in newInstance. A type accepted here but not
            // handled there would produce an empty list.
            return (charaType == CHARA_TYPE.FACE_IDX_ONI.value
                    || charaType == CHARA_TYPE.FACE_IDX_CAT.value
                    || charaType == CHARA_TYPE.FACE_IDX_ZOMBIE.value)
        }
    }
}
