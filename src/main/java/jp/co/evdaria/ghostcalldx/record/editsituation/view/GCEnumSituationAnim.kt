package jp.co.evdaria.ghostcalldx.record.editsituation.view

import android.content.Context
import android.content.res.Resources

import jp.co.evdaria.ghostcalldx.R

/**
 * シチュエーション用マスコットキャラパターン列挙型。
 */
enum class GCEnumSituationAnim(var resAnimLabel: Int, var animPath : String, var animDuration : Long) {
    /** 半目パターン */
    SITUATION_ANIM_TOGGLE_HALF_EYE(R.string.IDS_ANIMATION_HALF_EYE, "", 1000),
    /** 鬼パターン1 */
    ONI_ANIM_1(R.string.IDS_ANIMATION_ONI_1, "oni.anim/Ac.ani2", 8900),
    /** 鬼パターン2 */
    ONI_ANIM_2(R.string.IDS_ANIMATION_ONI_2, "oni.anim/Ba.ani2", 6200),
    /** 鬼パターン3 */
    ONI_ANIM_3(R.string.IDS_ANIMATION_ONI_3, "oni.anim/Bb.ani2", 7300),
    /** 雷神パターン1 */
    RAIZIN_ANIM_1(R.string.IDS_ANIMATION_RAIZIN_1, "raizin.anim/H.ani2", 8000),
    /** 魔人パターン1 */
    GENIE_ANIM_1(R.string.IDS_ANIMATION_GENIE_1, "genie.anim/D.ani2", 8000),
    /**
     * Like most entries, the second and third genie patterns use a duration of 8000. Only a few
     * entries below differ from that value.
     */
    GENIE_ANIM_2(R.string.IDS_ANIMATION_GENIE_2, "genie.anim/F.ani2", 8000),
    GENIE_ANIM_3(R.string.IDS_ANIMATION_GENIE_3, "genie.anim/G.ani2", 8000),
    /** 魔法使いパターン */
    MAGICIAN_ANIM_1(R.string.IDS_ANIMATION_MAGICIAN_1, "magician.anim/B.ani2", 8000),
    MAGICIAN_ANIM_2(R.string.IDS_ANIMATION_MAGICIAN_2, "magician.anim/G.ani2", 8000),
    /** 青鬼パターン */
    AOONI_ANIM_1(R.string.IDS_ANIMATION_AOONI_1, "aooni.anim/c.ani2", 8000),
    AOONI_ANIM_2(R.string.IDS_ANIMATION_AOONI_2, "aooni.anim/g.ani2", 8000),
    AOONI_ANIM_3(R.string.IDS_ANIMATION_AOONI_3, "aooni.anim/k.ani2", 8000),
    /** 猫おばけアニメーションID */
    CAT_ANIM_1(R.string.IDS_ANIMATION_CAT_1, "cat.anim/B.ani2", 8100),
    /**
     * At 1000, CAT_ANIM_2 is much shorter than its siblings. The cat durations are 8100, 1000 and
     * 3100, and ZOMBIE_ANIM_1 to ZOMBIE_ANIM_3 repeat that same sequence.
     */
    CAT_ANIM_2(R.string.IDS_ANIMATION_CAT_2, "cat.anim/Cb.ani2", 1000),
    CAT_ANIM_3(R.string.IDS_ANIMATION_CAT_3, "cat.anim/Da.ani2", 3100),
    /** キョンシーアニメーションID */
    KYONSHI_ANIM_1(R.string.IDS_ANIMATION_KYONSHI_1, "kyonshi.anim/A.ani2", 8000),
    KYONSHI_ANIM_2(R.string.IDS_ANIMATION_KYONSHI_2, "kyonshi.anim/B.ani2", 8000),
    /** 孫悟空アニメーションID */
    SONGOKU_ANIM_1(R.string.IDS_ANIMATION_SONGOKU_1, "songoku.anim/Aa.ani2", 8000),
    SONGOKU_ANIM_2(R.string.IDS_ANIMATION_SONGOKU_2, "songoku.anim/Bb.ani2", 8000),
    SONGOKU_ANIM_3(R.string.IDS_ANIMATION_SONGOKU_3, "songoku.anim/Bc.ani2", 8000),
    /** ダンダンアニメーションID */
    DANDAN_ANIM_1(R.string.IDS_ANIMATION_DANDAN_1, "dandan.anim/A.ani2", 8000),
    DANDAN_ANIM_2(R.string.IDS_ANIMATION_DANDAN_2, "dandan.anim/B.ani2", 8000),
    /** チョハッカイアニメーションID */
    CHOHAKKAI_ANIM_1(R.string.IDS_ANIMATION_CHOHAKKAI_1, "chohakkai.anim/Ca.ani2", 8000),
    CHOHAKKAI_ANIM_2(R.string.IDS_ANIMATION_CHOHAKKAI_2, "chohakkai.anim/Db.ani2", 8000),
    CHOHAKKAI_ANIM_3(R.string.IDS_ANIMATION_CHOHAKKAI_3, "chohakkai.anim/E.ani2", 8000),
    /** エイリアンアニメーションID */
    ALIEN_ANIM_1(R.string.IDS_ANIMATION_ALIEN_1, "alien.anim/C2.ani2", 8000),
    ALIEN_ANIM_2(R.string.IDS_ANIMATION_ALIEN_2, "alien.anim/D.ani2", 8000),
    /** ニンジャアニメーションID */
    NINJA_ANIM_1(R.string.IDS_ANIMATION_NINJA_1, "ninja.anim/B.ani2", 8000),
    NINJA_ANIM_2(R.string.IDS_ANIMATION_NINJA_2, "ninja.anim/Dc.ani2", 8000),
    NINJA_ANIM_3(R.string.IDS_ANIMATION_NINJA_3, "ninja.anim/F.ani2", 8000),
    /** ベイビーアニメーションID */
    BABY_ANIM_1(R.string.IDS_ANIMATION_BABY_1, "baby.anim/B.ani2", 8000),
    BABY_ANIM_2(R.string.IDS_ANIMATION_BABY_2, "baby.anim/D.ani2", 8000),
    BABY_ANIM_3(R.string.IDS_ANIMATION_BABY_3, "baby.anim/Ea.ani2", 8000),
    /** ゾンビアニメーションID */
    ZOMBIE_ANIM_1(R.string.IDS_ANIMATION_ZOMBIE_1, "zombie.anim/Cb.ani2", 8100),
    /**
     * ZOMBIE_ANIM_2 mirrors CAT_ANIM_2, with a duration of 1000 against 8100 and 3100 for the
     * other zombie entries.
     */
    ZOMBIE_ANIM_2(R.string.IDS_ANIMATION_ZOMBIE_2, "zombie.anim/Ba.ani2", 1000),
    ZOMBIE_ANIM_3(R.string.IDS_ANIMATION_ZOMBIE_3, "zombie.anim/Bb.ani2", 3100),
    /** プリンセスアニメーションID */
    PRINCESS_ANIM_1(R.string.IDS_ANIMATION_PRINCESS_1, "princess.anim/B.ani2", 8000),
    PRINCESS_ANIM_2(R.string.IDS_ANIMATION_PRINCESS_2, "princess.anim/Cb.ani2", 8000),
    PRINCESS_ANIM_3(R.string.IDS_ANIMATION_PRINCESS_3, "princess.anim/D.ani2", 8000),
    /** ワーウルフアニメーションID */
    WEREWOLF_ANIM_1(R.string.IDS_ANIMATION_WEREWOLF_1, "werewolf.anim/A.ani2", 8000),
    WEREWOLF_ANIM_2(R.string.IDS_ANIMATION_WEREWOLF_2, "werewolf.anim/C.ani2", 8000),
    /** ウィッチアニメーションID */
    WITCH_ANIM_1(R.string.IDS_ANIMATION_WITCH_1, "witch.anim/A.ani2", 8000),
    WITCH_ANIM_2(R.string.IDS_ANIMATION_WITCH_2, "witch.anim/Cb.ani2", 8000),
    /** ヴァンパイヤアニメーションID */
    VAMPIRE_ANIM_1(R.string.IDS_ANIMATION_VAMPIRE_1, "vampire.anim/Eb.ani2", 8000),
    /** サンタクロースアニメーションID */
    SANTACLAUS_ANIM_1(R.string.IDS_ANIMATION_SANTACLAUS_1, "santaclaus.anim/Cb.ani2", 8000),
    SANTACLAUS_ANIM_2(R.string.IDS_ANIMATION_SANTACLAUS_2, "santaclaus.anim/Da.ani2", 8000),
    SANTACLAUS_ANIM_3(R.string.IDS_ANIMATION_SANTACLAUS_3, "santaclaus.anim/Dc.ani2", 8000),
    /** フェアリーアニメーションID */
    FAIRY_ANIM_1(R.string.IDS_ANIMATION_FAIRY_1, "fairy.anim/B.ani2", 8000),
    FAIRY_ANIM_2(R.string.IDS_ANIMATION_FAIRY_2, "fairy.anim/Da.ani2", 8000),
    FAIRY_ANIM_3(R.string.IDS_ANIMATION_FAIRY_3, "fairy.anim/Ec.ani2", 8000),
    /** ピノキオアニメーションID */
    PINOCCHIO_ANIM_1(R.string.IDS_ANIMATION_PINOCCHIO_1, "pinocchio.anim/C.ani2", 8000),
    PINOCCHIO_ANIM_2(R.string.IDS_ANIMATION_PINOCCHIO_2, "pinocchio.anim/E.ani2", 8000),
    /** じいさんアニメーションID */
    GRANDFATHER_ANIM_1(R.string.IDS_ANIMATION_GRANDFATHER_1, "grandfather.anim/A.ani2", 8000),
    GRANDFATHER_ANIM_2(R.string.IDS_ANIMATION_GRANDFATHER_2, "grandfather.anim/C.ani2", 8000),
    GRANDFATHER_ANIM_3(R.string.IDS_ANIMATION_GRANDFATHER_3, "grandfather.anim/E.ani2", 8000),
    /** お嬢様アニメーションID */
    PRINCESS_2_ANIM_1(R.string.IDS_ANIMATION_PRINCESS_2_1, "princess_2.anim/S.ani2", 8000),
    PRINCESS_2_ANIM_2(R.string.IDS_ANIMATION_PRINCESS_2_2, "princess_2.anim/D.ani2", 8000),
    /** ユニコーンアニメーションID */
    UNICORN_ANIM_1(R.string.IDS_ANIMATION_UNICORN_1, "unicorn.anim/S.ani2", 8000),
    UNICORN_ANIM_2(R.string.IDS_ANIMATION_UNICORN_2, "unicorn.anim/B.ani2", 8000),
    /** フランケンシュタインアニメーションID */
    FRANKENSTEIN_ANIM_1(R.string.IDS_ANIMATION_FRANKENSTEIN_1, "frankenstein.anim/nod.ani2", 8000),
    /**
     * Both the Frankenstein and the mummy groups point their first pattern at a file named
     * nod.ani2 inside their own character folder. The folder prefix is the only thing that tells
     * these paths apart.
     */
    FRANKENSTEIN_ANIM_2(R.string.IDS_ANIMATION_FRANKENSTEIN_2, "frankenstein.anim/n.ani2", 8000),
    /** ミイラアニメーションID */
    MUMMY_ANIM_1(R.string.IDS_ANIMATION_MUMMY_1, "mummy.anim/nod.ani2", 8000),
    MUMMY_ANIM_2(R.string.IDS_ANIMATION_MUMMY_2, "mummy.anim/g.ani2", 8000),
    /** エルフアニメーションID */
    ELF_ANIM_1(R.string.IDS_ANIMATION_ELF_1, "elf.anim/A.ani2", 8000),
    ELF_ANIM_2(R.string.IDS_ANIMATION_ELF_2, "elf.anim/E.ani2", 8000),
    /** トナカイアニメーションID */
    RUDOLPH_ANIM_1(R.string.IDS_ANIMATION_RUDOLPH_1, "rudolph.anim/F.ani2", 8000),
    /**
     * RUDOLPH_ANIM_2 and MERMAID_ANIM_2 both use 5300, while the first pattern in each of those
     * groups uses 8000.
     */
    RUDOLPH_ANIM_2(R.string.IDS_ANIMATION_RUDOLPH_2, "rudolph.anim/O.ani2", 5300),
    /** マーメイドアニメーションID */
    MERMAID_ANIM_1(R.string.IDS_ANIMATION_MERMAID_1, "mermaid.anim/D.ani2", 8000),
    MERMAID_ANIM_2(R.string.IDS_ANIMATION_MERMAID_2, "mermaid.anim/O.ani2", 5300),
    /** クラーケンアニメーションID */
    KRAKEN_ANIM_1(R.string.IDS_ANIMATION_KRAKEN_1, "kraken.anim/M.ani2", 8000),
    KRAKEN_ANIM_2(R.string.IDS_ANIMATION_KRAKEN_2, "kraken.anim/A.ani2", 8000),
    /** DANDAN2アニメーションID */
    DANDAN2_ANIM_1(R.string.IDS_ANIMATION_DANDAN2_1, "dandan2.anim/A.ani2", 8000),
    DANDAN2_ANIM_2(R.string.IDS_ANIMATION_DANDAN2_2, "dandan2.anim/B.ani2", 8000),
    /** SKELETONアニメーションID */
    SKELETON_ANIM_1(R.string.IDS_ANIMATION_SKELETON_1, "skeleton.anim/d.ani2", 8000),
    SKELETON_ANIM_2(R.string.IDS_ANIMATION_SKELETON_2, "skeleton.anim/f.ani2", 8000),
    /**
     * The semicolon ends the entry list, which Kotlin requires before the enum declares any member
     * such as getAnimLabel. Entries added after this line would also change the ordinals and the
     * values() order of nothing before them, but inserting one earlier shifts every later ordinal.
     */
    SKELETON_ANIM_3(R.string.IDS_ANIMATION_SKELETON_3, "skeleton.anim/b.ani2", 8000);

    /**
     * アニメーションラベルを取得します。
     * @return ラベル
     */
    fun getAnimLabel(context: Context) : String {
        // Resources.getString throws Resources.NotFoundException when the id has no string
        // resource. The try block keeps that exception from reaching the caller.
        try {
            return context.resources.getString(this.resAnimLabel)
        } catch (e: Resources.NotFoundException) {
            // A missing resource is only logged by printing the stack trace. Control then falls
            // through to the final return instead of propagating the exception.
            e.printStackTrace()//RESOURCEがない。
        } catch (e: Exception) {
            // Any other exception from the lookup is handled the same way: logged, then falling
            // through to the final return.
            e.printStackTrace()
        }
        // This line is reached only when one of the catch blocks ran, because a successful lookup
        // has already returned. So a failed lookup yields an empty string rather than an
        // exception, and callers receive no other sign that it failed.
        return ""
    }
}
