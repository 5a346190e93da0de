/*
 * Maps an integer character type to per-character resources and asset names, and answers
 * per-locale questions about which characters are new, embedded or usable offline. Parallel tables
 * hold one entry per type: ringtones, file-name stems, identifiers, title and number strings,
 * thumbnails, background sheets, and cover and foreground IDs. CharaTypeToThumbResID reads them at
 * index type minus one, while getBackgroundResource and getResThumbListDefaultOfSituation use
 * their argument as the index directly. The locale checks compare a symbol with "ko" and pick one
 * of two fixed case lists. String identifiers are resolved against IDENTIFIER_ALL_CHARACTER by
 * exact, prefix or substring match.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;
import android.util.Log;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType;
import jp.co.evdaria.ghostcalldx.data.presetimages.GCCharacterInfo;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

/**
 * 各種データ種別の定義.<br/>
 * 画像・音声など、様々なソースからリソースを取得する際に利用する.<br/>
 */
public class GCDataDef {

	/* BGM, レディオタイプ定義 */
	public static final float BGM_BASIC_VOLUME = 0.4f; // BGM音量の基準

	/* キャラ種別定義 */
	public static final int CHARATYPE_UNKNOWN = 0x00;
	/**
	 * Types start at 1 because 0 is CHARATYPE_UNKNOWN. The per-character tables are read at index
	 * type minus one, so ONI (0x01) is entry 0 in each. Adding a type therefore means adding an
	 * entry at the matching position in every one of those tables.
	 */
	public static final int CHARATYPE_ONI = 0x01;
	public static final int CHARATYPE_CAT = 0x02;
	public static final int CHARATYPE_ALIEN = 0x03;
	public static final int CHARATYPE_NINJA = 0x04;
	public static final int CHARATYPE_BABY = 0x05;
	public static final int CHARATYPE_PRINCESS = 0x06;
	public static final int CHARATYPE_ZONBIE = 0x07;
	public static final int CHARATYPE_WOLF = 0x08;
	public static final int CHARATYPE_WITCH = 0x09;
	public static final int CHARATYPE_Vampire = 0x0a;
	public static final int CHARATYPE_SANTACLAUS = 0x0b;
	public static final int CHARATYPE_FAIRY = 0x0c;
	public static final int CHARATYPE_KYONSHI = 0x0d;
	public static final int CHARATYPE_SONGOKU = 0x0e;
	public static final int CHARATYPE_CHOHAKKAI = 0x0f;
	public static final int CHARATYPE_DANDAN = 0x10;
	public static final int CHARATYPE_AOONI = 0x11;
	public static final int CHARATYPE_RAIZIN = 0x12;
	public static final int CHARATYPE_GENIE = 0x13;
	public static final int CHARATYPE_MAGICIAN = 0x14;
	public static final int CHARATYPE_PINOCCHIO = 0x15;
	public static final int CHARATYPE_GRANDFATHER = 0x16;
	public static final int CHARATYPE_PRINCESS_2 = 0x17;
	public static final int CHARATYPE_UNICORN = 0x18;
	public static final int CHARATYPE_FRANKENSTEIN = 0x19;
	public static final int CHARATYPE_MUMMY = 0x1a;
	public static final int CHARATYPE_ELF = 0x1b;
	/**
	 * Values 0x1d to 0x1f have no constant, yet the per-character tables keep three oni entries at
	 * indexes 28 to 30 for them. This keeps MERMAID (0x20) at index 31 and SKELETON (0x23) at
	 * index 34, the last of 35 entries; removing the oni entries would shift every later character
	 * onto the wrong resource.
	 */
	public static final int CHARATYPE_RUDOLPH = 0x1c;

	// マーメイド・クラーケン
	public static final int CHARATYPE_MERMAID = 0x20;
	public static final int CHARATYPE_KRAKEN = 0x21;

	// ダンダン2
	public static final int CHARATYPE_DANDAN2 = 0x22;

	// スケルトン
	public static final int CHARATYPE_SKELETON = 0x23;

	/* BG種別定義 */
	public static final int BACKGROUNDTYPE_UNKNOWN = 0;

	/* BGM種別定義 */
	public static final int BGM_TYPE_UNKNOWN = -10;

	/* レディオ種別定義 */
	public static final int RINGTONETYPE_UNKNOWN = -10;

	/* プリセット着信音サウンド */
	public static final int[] IDS_PRESET_CALLING = {
			R.raw.ringer_orge,// 鬼
			R.raw.ringer_cat,// 猫娘
			R.raw.ringer_alien,// 宇宙人
			R.raw.ringer_ninja,// 忍者
			R.raw.ringer_baby,// 赤ちゃん
			R.raw.ringer_princess,// プリンセス
			R.raw.ringer_zombie,// ゾンビ
			R.raw.ringer_orge,// オオカミ男
			R.raw.ringer_orge,// 魔女
			R.raw.ringer_orge,// ヴァンパイア
			R.raw.ringer_santaclaus,// サンタクロース
			R.raw.ringer_fairly,// 妖精
			R.raw.ringer_kyonshi,// キョンシー
			R.raw.ringer_goku,// 孫悟空
			R.raw.ringer_chohakkai,// 猪八戒
			R.raw.ringer_dandan,// ダンダン
			R.raw.ringer_orge,// アオオニ
			R.raw.ringer_orge,// 雷神
			R.raw.ringer_genie,// ジーニー
			R.raw.ringer_genie,// 魔術師
			R.raw.calling_pinocchio,// ピノキオ
			R.raw.calling_pinocchio,// 死神
			R.raw.ringer_unicorn,// プリンセス2
			R.raw.ringer_unicorn,// ユニコーン
			R.raw.halloween_calling,// フランケンシュタイン
			R.raw.halloween_calling,// マミー
			R.raw.ringer_santaclaus,// エルフ
			R.raw.ringer_santaclaus,// トナカイ
			R.raw.ringer_orge, // オニ
			R.raw.ringer_orge, // オニ
			R.raw.ringer_orge, // オニ
			R.raw.ringer_sea,// マーメード
			R.raw.ringer_sea,// クラーケン
			R.raw.ringer_dandan,// ダンダン
			R.raw.ringer_skeleton,//スケルトン
	};

	/* 画像ファイル名用キャラ種別名 */
	public static final String[] NAME_ALL_CHARACTER = {
			"oni",// 鬼
			"cat",// 猫娘
			"alien",// 宇宙人
			"ninja",// 忍者
			"baby",// 赤ちゃん
			"princess",// プリンセス
			"zombie",// ゾンビ
			"werewolf",// オオカミ男
			"witch",// 魔女
			"dracula",// ヴァンパイア
			"santaclaus",// サンタクロース
			"fairy",// 妖精
			"kyonshi",// キョンシー
			"songoku",// 孫悟空
			"chohakkai",// 猪八戒
			"dandan",// ダンダン
			"aooniA",// 鬼（アオオニ）,
			"raizin",// 雷神
			"genie",// ジーニー
			"magician",// 魔術師
			"pinocchio",// ピノキオ
			"grandfather",// 死神
			"princess_2",// プリンセス
			"unicorn",// ユニコーン
			"frankenstein",// フランケンシュタイン
			"mummy",// マミー
			"elf",// エルフ
			"rudolph",// トナカイ
			"oni",// 鬼
			"oni", // 鬼
			"oni", // 鬼
			"mermaid",// マーメード
			"kraken",// クラーケン
			"dandan2",// ダンダン
			"skeleton" //スケルトン
	};

	/* 識別名用キャラ種別名 */
	public static final String[] IDENTIFIER_ALL_CHARACTER = {
			"orge", // 鬼
			"cat", // 猫娘
			"alien", // 宇宙人
			"ninja", // 忍者
			"baby", // 赤ちゃん
			"princess", // プリンセス
			"zombie", // ゾンビ
			"werewolf", // オオカミ男
			"witch",// 魔女
			"dracula", //ヴァンパイア
			"santaclaus", // サンタクロース
			"fairy", // 妖精
			"kyonshi", // キョンシー
			"gokuA", // 孫悟空
			"chohakkai", // 猪八戒
			"dandan", // ダンダン
			"aooniA", // 鬼 （アオオニ）
			"raizin", //雷神
			"genie", //ジーニー
			"magician", //魔術師
			"pinocchio", //ピノキオ
			"grandfather", //死神
			"princess_2", //プリンセス 2
			"unicorn", //ユニコーン
			"frankenstein", //フランケンシュタイン
			"mummy", //マミー
			"elf", //エルフ
			"rudolph", //トナカイ
			"orge", // 鬼
			"orge", // 鬼
			"orge", // 鬼
			"mermaid", //マーメード
			"kraken", //クラーケン
			"dandan2", // ダンダン
			"skeleton", //スケルトン
	};

	/* キャラ種別名 (resource id) */
	public static final int[] IDS_CHARACTER_NAME = { R.string.IDS_TITLE_ONI_NAME, // 鬼
			R.string.IDS_TITLE_CAT_NAME, // 猫娘
			R.string.IDS_TITLE_ALIEN_NAME, // 宇宙人
			R.string.IDS_TITLE_NINJA_NAME, // 忍者
			R.string.IDS_TITLE_BABY_NAME, // 赤ちゃん
			R.string.IDS_TITLE_PRINCESS_NAME, // プリンセス
			R.string.IDS_TITLE_ZOMBIE_NAME,// ゾンビ
			R.string.IDS_TITLE_WEREWOLF_NAME,// オオカミ男(野獣)
			R.string.IDS_TITLE_WITCH_NAME,// 魔女
			R.string.IDS_TITLE_DRACULA_NAME, // ヴァンパイア
			R.string.IDS_TITLE_SANTACLAUS_NAME,// サンタクロース(クリスマス)
			R.string.IDS_TITLE_FAIRY_NAME,// 妖精
			R.string.IDS_TITLE_KYONSHI_NAME,// キョンシー
			R.string.IDS_TITLE_GOKU_NAME,// 孫悟空
			R.string.IDS_TITLE_CHOHAKKAI_NAME,// 猪八戒
			R.string.IDS_TITLE_DANDAN_NAME,// ダンダン
			R.string.IDS_TITLE_AOONI_NAME, //鬼（アオオニ）,
			R.string.IDS_TITLE_RAIZIN_NAME, //雷神
			R.string.IDS_TITLE_LAMP_DEVIL_NAME, //ジーニー
			R.string.IDS_TITLE_BAD_MAGICIAN_NAME, //魔術師
			R.string.IDS_TITLE_PINOCCHIO_NAME, //ピノキオ（嘘つき人形）
			R.string.IDS_TITLE_GRANDFATHER_NAME, //死神
			R.string.IDS_TITLE_PRINCESS_2_NAME, //プリンセス2（プリンセス2）
			R.string.IDS_TITLE_UNICORN_NAME, //ユニコーン
			R.string.IDS_TITLE_FRANKENSTEIN_NAME, //フランケンシュタイン
			R.string.IDS_TITLE_MUMMY_NAME, //マミー
			R.string.IDS_TITLE_ELF_NAME, //エルフ
			R.string.IDS_TITLE_RUDOLPH_NAME, //ルドルフ
			R.string.IDS_TITLE_ONI_NAME, // 鬼
			R.string.IDS_TITLE_ONI_NAME, // 鬼
			R.string.IDS_TITLE_ONI_NAME, // 鬼
			R.string.IDS_TITLE_MERMAID_NAME, //マーメイド
			R.string.IDS_TITLE_KRAKEN_NAME, //クラーケン
			R.string.IDS_TITLE_DANDAN2_NAME, // ダンダン
			R.string.IDS_TITLE_SKELETON_NAME, //スケルトン
	};

	/* キャラ種別名の番号へ表示 (resource id) */
	public static final int[] IDS_CHARACTER_NUMBER = { R.string.IDS_TITLE_ONI_NUMBER, // 鬼
			R.string.IDS_TITLE_CAT_NUMBER, // 猫娘
			R.string.IDS_TITLE_ALIEN_NUMBER, // 宇宙人
			R.string.IDS_TITLE_NINJA_NUMBER, // 忍者
			R.string.IDS_TITLE_BABY_NUMBER, // 赤ちゃん
			R.string.IDS_TITLE_PRINCESS_NUMBER, // プリンセス
			R.string.IDS_TITLE_ZOMBIE_NUMBER,// ゾンビ
			R.string.IDS_TITLE_WEREWOLF_NUMBER,// オオカミ男(野獣)
			R.string.IDS_TITLE_WITCH_NUMBER,// 魔女
			R.string.IDS_TITLE_DRACULA_NUMBER, // ヴァンパイア
			R.string.IDS_TITLE_SANTACLAUS_NUMBER,// サンタクロース(クリスマス)
			R.string.IDS_TITLE_FAIRY_NUMBER,// 妖精
			R.string.IDS_TITLE_KYONSHI_NUMBER,// キョンシー
			R.string.IDS_TITLE_GOKU_NUMBER,// 孫悟空
			R.string.IDS_TITLE_CHOHAKKAI_NUMBER,// 猪八戒
			R.string.IDS_TITLE_DANDAN_NUMBER,// ダンダン
			R.string.IDS_TITLE_AOONI_NUMBER, //鬼（アオオニ）,
			R.string.IDS_TITLE_RAIZIN_NUMBER, //雷神
			R.string.IDS_TITLE_LAMP_DEVIL_NUMBER, //ジーニー
			R.string.IDS_TITLE_BAD_MAGICIAN_NUMBER, //魔術師
			R.string.IDS_TITLE_PINOCCHIO_NUMBER, //ピノキオ（嘘つき人形）
			R.string.IDS_TITLE_GRANDFATHER_NUMBER, //死神
			R.string.IDS_TITLE_PRINCESS_2_NUMBER, //プリンセス2
			R.string.IDS_TITLE_UNICORN_NUMBER, //ユニコーン
			R.string.IDS_TITLE_FRANKENSTEIN_NUMBER, //フランケンシュタイン
			R.string.IDS_TITLE_MUMMY_NUMBER, //マミー
			R.string.IDS_TITLE_ELF_NUMBER, //エルフ
			R.string.IDS_TITLE_RUDOLPH_NUMBER, //ルドルフ
			R.string.IDS_TITLE_ONI_NUMBER, // 鬼
			R.string.IDS_TITLE_ONI_NUMBER,// 鬼
			R.string.IDS_TITLE_ONI_NUMBER,// 鬼
			R.string.IDS_TITLE_MERMAID_NUMBER, //マーメイド
			R.string.IDS_TITLE_KRAKEN_NUMBER, //クラーケン
			R.string.IDS_TITLE_DANDAN2_NUMBER, // ダンダン
			R.string.IDS_TITLE_SKELETON_NUMBER, //スケルトン
	};

	/* キャラ種別サムネイル (res id) */
	public static final int[] IDS_CHARACTER_THUMB = {
			R.drawable.thumbnail_oni,// おに
			R.drawable.thumbnail_cat,// ネコ
			R.drawable.thumbnail_alien,// うちゅうじん
			R.drawable.thumbnail_ninjya, // 忍者
			R.drawable.thumbnail_baby,//ベビー
			R.drawable.thumbnail_princess_1, // プリンセス１
			R.drawable.thumbnail_zombie, // ゾンビ
			R.drawable.thumbnail_werewolf, // オオカミ男
			R.drawable.thumbnail_witch, // 魔女
			R.drawable.thumbnail_dracula, // ヴァンパイア
			R.drawable.thumbnail_santa, // サンタクロース
			R.drawable.thumbnail_fairy, // 妖精
			R.drawable.thumbnail_kyon, // キョンシー
			R.drawable.thumbnail_goku, // 孫悟空
			R.drawable.thumbnail_chohakkai, // 猪八戒
			R.drawable.thumbnail_dandan,//ダンダン
			R.drawable.thumbnail_aooni, //鬼（アオオニ）,
			R.drawable.thumbnail_raizin, //雷神
			R.drawable.thumbnail_warlock, //ジーニー
			R.drawable.thumbnail_wizard, //魔術師
			R.drawable.thumbnail_pinoccio, //ピノキオ（嘘つき人形）
			R.drawable.thumbnail_grandfather, //死神
			R.drawable.thumbnail_princess_2, //プリンセス2（プリンセス2）
			R.drawable.thumbnail_unicorn, //ユニコーン
			R.drawable.thumbnail_frankenstein, //フランケンシュタイン
			R.drawable.thumbnail_mummy, //マミー
			R.drawable.thumbnail_elf, //エルフ
			R.drawable.thumbnail_rudolf, //ルドルフ
			R.drawable.thumbnail_oni,// おに
			R.drawable.thumbnail_oni,// おに
			R.drawable.thumbnail_oni,// おに
			R.drawable.thumbnail_mermaid, //マーメイド
			R.drawable.thumbnail_kraken, //クラーケン
			R.drawable.thumbnail_dandan, // ダンダン
			R.drawable.thumbnail_skeleton, //スケルトン
	};

	/* キャラ別背景名 */
	public static final String[] NAME_CHARACTER_BG = {
			"bg_sheet_orge.png", // おに
			"bg_sheet_cat.png", // ネコ
			"bg_sheet_alien.png", // うちゅうじん
			"bg_sheet_ninja.png", // 忍者
			"bg_sheet_baby.png", // ベビー
			"bg_sheet_princess.png", // プリンセス
			"bg_sheet_zombie.png", // ゾンビ
			"bg_sheet_werewolf.png", // オオカミ男
			"bg_sheet_witch.png", // 魔女
			"bg_sheet_dracula.png", // ヴァンパイア
			"bg_sheet_santaclaus.png", // サンタクロース
			"bg_sheet_fairy.png", // 妖精
			"bg_sheet_kyonshi.png", // キョンシー
			"bg_sheet_gokuA.png", // 孫悟空
			"bg_sheet_chohakkai.png", // 猪八戒
			"bg_sheet_dandan.png", // ダンダン
			"bg_sheet_aooni.png", // 鬼（アオオニ）,
			"bg_sheet_raizin.png", //雷神
			"bg_sheet_genie.png", //ジーニー
			"bg_sheet_magician.png", //魔術師
			"bg_sheet_pinocchio.png", //ピノキオ（嘘つき人形）
			"bg_sheet_grandfather.png", //死神
			"bg_sheet_princess_2.png", //プリンセス2（プリンセス2）
			"bg_sheet_unicorn.png", //ユニコーン
			"bg_sheet_frankenstein.png", //フランケンシュタイン
			"bg_sheet_mummy.png", //マミー
			"bg_sheet_elf.png", //エルフ
			"bg_sheet_rudolph.png", //ルドルフ
			"bg_sheet_orge.png", // 鬼
			"bg_sheet_orge.png", // 鬼
			"bg_sheet_orge.png", // 鬼
			"bg_sheet_mermaid.png", //マーメイド
			"bg_sheet_kraken.png", //クラーケン
			"bg_sheet_dandan.png", // ダンダン
			"bg_sheet_skeleton.png", //スケルトン
	};

	/* キャラ別前景 Resources ID */
	public static final int[] RES_FOREGROUND_CHARACTER = {
			0, // 鬼
			0, // ねこ
			0, // うちゅうじん
			0, // にんじゃ
			0, // ベビー
			0, // プリンセス
			0, // ゾンビ
			0, // オオカミ男
			0, // 魔女
			0, // ヴァンパイア
			0, // サンタクロース
			0, //妖精
			0, //キョンシー
			0, //孫悟空
			0, //猪八戒
			0, // ダンダン
			0, // 鬼（アオオニ）
			0, //雷神
			0, //ジーニー
			0, //魔術師
			0, //ピノキオ（嘘つき人形）
			0, //死神
			0, //プリンセス2（プリンセス2）
			0, //ユニコーン
			0, //フランケンシュタイン
			0, //マミー
			0, //エルフ
			0, //トナカイ（ルドルフ）
			0, // 鬼
			0, // 鬼
			0, // 鬼
			0, //マーメイド
			0, //クラーケン
			0, // ダンダン
			0, //スケルトン

	};

	/* キャラ別表紙 Resources ID */
	public static final int[] RES_COVER_CHARACTER = {
			0, // 鬼
			0, // ねこ
			0, // うちゅうじん
			0, // にんじゃ
			0, // ベビー
			0, // プリンセス
			0, // ゾンビ
			0, // オオカミ男
			0, // 魔女
			0, // ヴァンパイア
			0, // サンタクロース
			0, //妖精
			0, //キョンシー
			0, //孫悟空
			0, //猪八戒
			0, // ダンダン
			0, // 鬼（アオオニ）
			0, //雷神
			R.drawable.cover_genie, //ジーニー
			R.drawable.cover_magician, //魔術師
			0, //ピノキオ（嘘つき人形）
			0, //死神
			0, //プリンセス2（プリンセス2）
			R.drawable.cover_unicorn, //ユニコーン
			0, //フランケンシュタイン
			0, //マミー
			0, //エルフ
			0, //ルドルフ（トナカイ）
			0, // 鬼
			0, // 鬼
			0, // 鬼
			0, //マーメイド
			0, //クラーケン
			0, // ダンダン
			0, //スケルトン
	};

	/* Assetsフォルダ内のファイル・フォルダ名 */
	/* div_common */
	public static final String dStartupDirOrFilesNames[] = { "comparts", };
	/* div_oni */
	public static final String dOniDataDirOrFileNames[] = { "oni", "oni.anim", "oni.kiba", "oni.tuno", "oni.voice" };
	/* div_cat */
	public static final String dCatDataDirOrFileNames[] = { "cat", "cat.anim", "cat.voice" };
	/* div_alien */
	public static final String dAlienDataDirOrFileNames[] = { "alien", "alien.anim", "alien.voice" };
	/* div_ninja */
	public static final String dNinjaDataDirOrFileNames[] = { "ninja", "ninja.anim", "ninja.voice", "ninja.hair" };
	/* div_baby */
	public static final String dBabyDataDirOrFileNames[] = { "baby", "baby.anim", "baby.voice" };
	/* div_princess */
	public static final String dPrincessDataDirOrFileNames[] = { "princess", "princess.anim", "princess.voice",
			"princess.tiara" };
	/* div_zombi */
	public static final String dZonbieDataDirOrFileNames[] = { "zombie", "zombie.anim", "zombie.voice" };
	/* div_wolf */
	public static final String dWolfDataDirOrFileNames[] = { "werewolf", "werewolf.anim", "werewolf.voice" };
	/* div_witch */
	public static final String dWitchDataDirOrFileNames[] = { "witch", "witch.anim", "witch.voice", "witch.hair" };
	/* div_vampire */
	public static final String dVampireDataDirOrFileNames[] = { "vampire", "vampire.anim", "vampire.voice" };
	/* div_santaclaus */
	public static final String dSantaClausDataDirOrFileNames[] = { "santaclaus", "santaclaus.anim",
			"santaclaus.voice" };
	/* div_fairy */
	public static final String dFairyDataDirOrFileNames[] = { "fairy", "fairy.anim", "fairy.voice", "fairy.ribon",
			"fairy.hane" };
	/* div_kyonshi */
	public static final String dKyonshiDataDirOrFileNames[] = { "kyonshi", "kyonshi.anim", "kyonshi.voice",
			"kyonshi.bill", "kyonshi.hand", "kyonshi.hair", "kyonshi.hair_back" };
	/* div_songoku */
	public static final String dSongokuDataDirOrFileNames[] = { "songoku", "songoku.anim", "songoku.voice",
			"songoku.scarf", "songoku.wing" };
	/* div_chohakkai */
	public static final String dChohakkaiDataDirOrFileNames[] = { "chohakkai", "chohakkai.anim", "chohakkai.voice",
			"chohakkai.hair", "chohakkai.necklace", "chohakkai.pias", "chohakkai.skull" };
	/* div_dandan */
	public static final String dDandanDataDirOrFileNames[] = { "dandan", "dandan.anim", "dandan.voice", "dandan.hair" };
	/* div_aooni */
	public static final String dAooniDataDirOrFileNames[] = { "aooni", "aooni.anim", "aooni.voice", "aooni.kiba",
			"aooni.tuno" };
	/*div_raizin*/
	public static final String dRaizinDataDirOrFileNames[] = { "raizin", "raizin.anim", "raizin.kiba", "raizin.taiko",
			"raizin.tuno", "raizin.voice", };
	/*div_genie*/
	public static final String dGenieDataDirOrFileNames[] = { "genie", "genie.anim", "genie.hige", "genie.jewelry",
			"genie.pias", "genie.voice", };
	/*div_magician*/
	public static final String dMagicianDataDirOrFileNames[] = { "magician", "magician.anim", "magician.bigjewelry",
			"magician.hair", "magician.jewelry", "magician.lighits1", "magician.lighits2", "magician.voice", };

	/*div_pinocchio*/
	public static final String dPinocchioDataDirOrFileNames[] = { "pinocchio", "pinocchio.anim", "pinocchio.hair_ass",
			"pinocchio.hair_human", "pinocchio.nose1", "pinocchio.nose2", "pinocchio.nose3", "pinocchio.nose4",
			"pinocchio.tears1", "pinocchio.tears2", "pinocchio.voice", };

	/*div_grandfather*/
	public static final String dgrandfatherDataDirOrFileNames[] = { "grandfather", "grandfather.anim",
			"grandfather.glasses", "grandfather.hair", "grandfather.hige", "grandfather.voice", };

	/*div_princess_2*/
	public static final String dPrincess2DataDirOrFileNames[] = { "princess_2", "princess_2.anim",
			"princess_2.tiara", "princess_2.earrings", "princess_2.necklace", "princess_2.tears1", "princess_2.tears2",
			"princess_2.tears3", "princess_2.closeeye", "princess_2.voice", };

	/*div_unicorn*/
	public static final String dUnicornDataDirOrFileNames[] = { "unicorn", "unicorn.anim", "unicorn.hair",
			"unicorn.horn", "unicorn.voice", };

	/*div_frankenstein*/
	public static final String dFrankensteinDataDirOrFileNames[] = { "frankenstein", "frankenstein.anim",
			"frankenstein.bolt", "frankenstein.voice", };

	/*div_mummy*/
	public static final String dMummyDataDirOrFileNames[] = { "mummy", "mummy.anim", "mummy.band", "mummy.voice", };

	/*div_elf*/
	public static final String dElfDataDirOrFileNames[] = { "elf", "elf.anim", "elf.voice", };

	/*div_rudolph*/
	public static final String dRudolphDataDirOrFileNames[] = { "rudolph", "rudolph.anim", "rudolph.corn",
			"rudolph.node", "rudolph.voice", };

	/*div_mermaid*/
	public static final String dMermaidDataDirOrFileNames[] = { "mermaid", "mermaid.anim", "mermaid.closeeye",
			"mermaid.hair", "mermaid.hand", "mermaid.pearl", "mermaid.tailfin", "mermaid.voice" };

	/*div_kraken*/
	public static final String dKrakenDataDirOrFileNames[] = { "kraken", "kraken.anim", "kraken.hair",
			"kraken.tentacles", "kraken.voice" };

	/*div_dandan2*/
	public static final String dDandan2DataDirOrFileNames[] = { "dandan2", "dandan2.anim", "dandan2.voice" };

	/*div_skeleton*/
	public static final String dSkeletonDataDirOrFileNames[] = { "skeleton", "skeleton.anim", "skeleton.voice",
			"skeleton.hair" };

	/**
	 * Shared, mutable table of character profiles. It starts as null and no method here assigns
	 * it, so getCharacterInfoAt and getCharacterInfoByCharaId return null until other code stores
	 * an array in it.
	 */
	public static GCCharacterInfo arrCharacterInfos[] = null;

	/* 現在選択中のプロファイル */
	public static GCCharacterInfo _selectedCharacterInfo = null;

	/* 背景画像 (raw resource id) */

	public static final int RES_RAW_BACKGROUND_LOCAL[] = {
			R.raw.bg_sheet_orge,
			R.raw.bg_sheet_cat,
			R.raw.bg_sheet_alien,
			R.raw.bg_sheet_ninja,
			R.raw.bg_sheet_baby,
			R.raw.bg_sheet_princess,
			R.raw.bg_sheet_zombie,
			R.raw.bg_sheet_moonnight,
			R.raw.bg_sheet_smoke,
			R.raw.bg_sheet_dracula,
			R.raw.bg_sheet_santaclaus,
			R.raw.bg_sheet_fairy,
			R.raw.bg_sheet_kyonshi,
			R.raw.bg_sheet_goku,
			R.raw.bg_sheet_chohakkai,
			R.raw.bg_sheet_dandan,
			R.raw.bg_sheet_aooni,// 鬼（アオオニ）,
			R.raw.bg_sheet_raizin, //雷神
			R.raw.bg_sheet_genie, //ジーニー
			R.raw.bg_sheet_magician, //魔術師
			R.raw.bg_sheet_pinocchio, //ピノキオ（嘘つき人形）
			R.raw.bg_sheet_grandfather, //死神
			R.raw.bg_sheet_princess_2, //プリンセス2（プリンセス2）
			R.raw.bg_sheet_unicorn, //ユニコーン
			R.raw.bg_sheet_frankenstein, //フランケンシュタイン
			R.raw.bg_sheet_mummy, //マミー
			R.raw.bg_sheet_elf, //エルフ
			R.raw.bg_sheet_rudolph, //ルドルフ
			R.raw.bg_sheet_orge, // 鬼
			R.raw.bg_sheet_orge, // 鬼
			R.raw.bg_sheet_orge, // 鬼
			R.raw.bg_sheet_mermaid, //マーメイド
			R.raw.bg_sheet_kraken, //クラーケン
			R.raw.bg_sheet_dandan, // ダンダン
			R.raw.bg_sheet_skeleton, //スケルトン
	};

	/**
	 * キャラ種別よりサムネイルリソースIDを取得
	 * 
	 * @param inCharaType
	 * @return
	 */
	public static int CharaTypeToThumbResID(int inCharaType) {
		// Shifts the type to a zero-based index. CHARATYPE_CAT (0x02) reads
		// IDS_CHARACTER_THUMB[1], thumbnail_cat, and CHARATYPE_UNKNOWN (0) gives -1.
		int targetIndex = inCharaType - 1;
		int retResID = 0;
		// Both bounds are checked, so 0, negative values and anything above 0x23 skip the read and
		// return 0 instead of throwing ArrayIndexOutOfBoundsException.
		if (targetIndex >= 0 && IDS_CHARACTER_THUMB.length > targetIndex) {
			retResID = IDS_CHARACTER_THUMB[targetIndex];
		}
		return retResID;
	}

	/**
	 * 着信モードに応じたサムネイル画像リソースを取得するメソッド.<br/>
	 * 
	 * @param inSituImgURL
	 * @return
	 */
	public static int getResThumbListDefaultOfSituation(String inSituImgURL) {

		// The converted value is used as the array index as it is, with none of the minus-one
		// shift that CharaTypeToThumbResID applies.
		int targetIndex = GCUtils.changeIdentifiedForCharaType(inSituImgURL);
		Log.i("GCDataDef", "getResThumbListDefaultOfSituation >>> targetIndex : " + targetIndex);


		int retResID = 0;
		// Any result outside 0..34 leaves retResID at 0, which callers receive as the no-thumbnail
		// value.
		if (targetIndex >= 0 && IDS_CHARACTER_THUMB.length > targetIndex) {
			retResID = IDS_CHARACTER_THUMB[targetIndex];
		}
		return retResID;
	}

	/**
	 * キャラTypeより無料のキャラか有料キャラかを判別.<br/>
	 * 
	 * @param inCharaType
	 * @return
	 */
	public static boolean isFreeCharacter(int inCharaType) {

		boolean isFree = false;

		// The free or paid decision comes entirely from the GCCharacterType entry for this number;
		// this method only unwraps its answer.
		final GCCharacterType ct = GCCharacterType.Companion.valueOfCharaNumber(inCharaType);
		Boolean free = ct.isFree();
		// isFree() yields a boxed Boolean, and a null value is treated as paid. Checking for null
		// first avoids the NullPointerException that auto-unboxing a null Boolean would raise.
		if (free != null) {
			isFree = free;
		}

		return isFree;
	}

	/**
	 * 引数で指定したキャラ種別が新キャラかどうかを判定するメソッド.
	 * 
	 * @param inLocale
	 * @param charaType
	 * @return
	 */
	public static boolean isNewCharacter(String inLocale, int charaType) {
		boolean isNewCharacter = false;

		// Only the exact symbol "ko" selects the Korean list, and null or any other symbol takes
		// the else branch. The Korean list is the wider one: it also flags PRINCESS_2 and UNICORN,
		// which the other list does not.
		if ("ko".equals(inLocale))// 韓国語
		{
			switch (charaType) {
			case CHARATYPE_PRINCESS_2:// いわゆる「プリンセス2」
				isNewCharacter = true;
				break;
			case CHARATYPE_UNICORN:// いわゆる「ユニコーン」
				isNewCharacter = true;
				break;
			case CHARATYPE_FRANKENSTEIN:// いわゆる「フランケンシュタイン」
				isNewCharacter = true;
				break;
			case CHARATYPE_MUMMY:// いわゆる「ミイラ」
				isNewCharacter = true;
				break;
			case CHARATYPE_RUDOLPH:// いわゆる「トナカイ」
				isNewCharacter = true;
				break;
			case CHARATYPE_ELF:// いわゆる「エルフ」
				isNewCharacter = true;
				break;
			case CHARATYPE_MERMAID:
				isNewCharacter = true;
				break;
			case CHARATYPE_DANDAN2:
				isNewCharacter = true;
				break;
			case CHARATYPE_KRAKEN:
				isNewCharacter = true;
				break;
			case CHARATYPE_SKELETON:
				isNewCharacter = true;
				break;
			default:
				break;
			}
		} else {
			switch (charaType) {
			case CHARATYPE_FRANKENSTEIN:// いわゆる「フランケンシュタイン」
				isNewCharacter = true;
				break;
			case CHARATYPE_MUMMY:// いわゆる「ミイラ」
				isNewCharacter = true;
				break;
			case CHARATYPE_RUDOLPH:// いわゆる「トナカイ」
				isNewCharacter = true;
				break;
			case CHARATYPE_ELF:// いわゆる「エルフ」
				isNewCharacter = true;
				break;
			case CHARATYPE_MERMAID:
				isNewCharacter = true;
				break;
			case CHARATYPE_DANDAN2:
				isNewCharacter = true;
				break;
			case CHARATYPE_KRAKEN:
				isNewCharacter = true;
				break;
			case CHARATYPE_SKELETON:
				isNewCharacter = true;
				break;
			// Every type not listed, including UNKNOWN (0) and the unnamed values 0x1d to 0x1f,
			// stays false.
			default:
				break;
			}
		}
		// For example, CHARATYPE_UNICORN (0x18) gives true under "ko" and false under any other
		// locale, whereas CHARATYPE_MERMAID (0x20) gives true under both.
		return isNewCharacter;
	}

	/**
	 * 指定したキャラ種別がアプリデータの種利用データとして埋め込まれているかを判別するメソッド.<br/>
	 * 
	 * @param charaType
	 * @return
	 */
	public static boolean isEmbeddedData(String inLocale, int charaType) {

		boolean isEmbedded = false;

		// The test is negated here, so a null locale counts as non-Korean and gets the
		// fifteen-type list below.
		if (!"ko".equals(inLocale))// 英語他
		{
			switch (charaType) {
			case CHARATYPE_ONI:// 鬼
			case CHARATYPE_CAT:// ネコ
			case CHARATYPE_ALIEN:// 宇宙人
			case CHARATYPE_BABY:// ベビー
			case CHARATYPE_ZONBIE:// ゾンビ
			case CHARATYPE_SANTACLAUS:// サンタクロース
			case CHARATYPE_PINOCCHIO:// ピノキオ（嘘つき人形）
			case CHARATYPE_DANDAN2:// ダンダン
			case CHARATYPE_KYONSHI:// キョンシー
			case CHARATYPE_SONGOKU:// 孫悟空
			case CHARATYPE_ELF:// エルフ
			case CHARATYPE_RUDOLPH:// ルドルフ
				isEmbedded = true;
				break;
			// This second group sets the same result as the first, so splitting the cases into two
			// groups does not change the outcome.
			case CHARATYPE_PRINCESS_2:// プリンセス2（プリンセス2）
			case CHARATYPE_UNICORN:// ユニコーン
			case CHARATYPE_FRANKENSTEIN:// フランケンシュタイン
				isEmbedded = true;
				break;
			}
		} else// 韓国語
		{
			// The Korean list has six types, and all six are also in the non-Korean list above.
			switch (charaType) {
			case CHARATYPE_ONI:// 鬼
			case CHARATYPE_ALIEN:// 宇宙人
			case CHARATYPE_ZONBIE:// ゾンビ
			case CHARATYPE_DANDAN2:// ダンダン
			case CHARATYPE_ELF:// エルフ
			case CHARATYPE_RUDOLPH:// ルドルフ
				isEmbedded = true;
				break;
			}
		}
		// For example, CHARATYPE_CAT gives true for "en" but false for "ko", and CHARATYPE_ELF
		// gives true for both.
		return isEmbedded;
	}

	/**
	 * ネットワークオフライン時にも利用可能なキャラ種別かを判別するメソッド.<br/>
	 * 
	 * @param charaType
	 * @return
	 */
	public static boolean isAvailableWhenOffline(String inLocale, int charaType) {

		boolean isAvaible = false;

		// For "ko" this is an allow list with the same six types as the Korean list in
		// isEmbeddedData. Anything unlisted, including UNKNOWN, is false.
		if ("ko".equals(inLocale)) {
			switch (charaType) {
			case CHARATYPE_ONI:// 鬼
			case CHARATYPE_ALIEN:// 宇宙人
			case CHARATYPE_ZONBIE:// ゾンビ
			case CHARATYPE_DANDAN2:// ダンダン
			case CHARATYPE_ELF:// エルフ
			case CHARATYPE_RUDOLPH:// ルドルフ
				isAvaible = true;
				break;
			default:
				break;
			}
		} else {
			// 以下のキャラ種別のみオフライン時は利用不可
			switch (charaType) {
			// For other locales it is a deny list: only the sixteen listed values return false.
			// Every other int returns true, including unnamed values such as 0x1d and negative
			// numbers.
			case CHARATYPE_UNKNOWN:
			case CHARATYPE_NINJA:// 忍者
			case CHARATYPE_WOLF:// オオカミ男
			case CHARATYPE_WITCH:// 魔女
			case CHARATYPE_Vampire:// ヴァンパイア
			case CHARATYPE_FAIRY:// 妖精
			case CHARATYPE_CHOHAKKAI:// 猪八戒
			case CHARATYPE_AOONI:// 鬼（アオオニ）
			case CHARATYPE_RAIZIN:// 雷神
			case CHARATYPE_GENIE:// ジーニー
			case CHARATYPE_MAGICIAN:// 魔術師
			case CHARATYPE_GRANDFATHER:// 死神
			case CHARATYPE_MUMMY:// いわゆる「ミイラ」
			case CHARATYPE_MERMAID:// マーメイド
			case CHARATYPE_KRAKEN:// クラーケン
			case CHARATYPE_SKELETON:// スケルトン
				isAvaible = false;
				break;
			// As a result, PRINCESS (0x06) and DANDAN (0x10) count as usable offline here even
			// though isEmbeddedData does not list them for non-Korean locales.
			default:
				isAvaible = true;
				break;
			}
		}
		return isAvaible;
	}

	/**
	 * オフライン時においてBGM利用のあり・なしを識別するメソッド.<br/>
	 * 通常、オフライン時は全てにBGMなし＝＞このメソッドを使うことは無いが、一部キャラはアプリデータに埋め込まれいるので、BGMも使う＝＞その時はこのメソッドを利用.<br/>
	 * 
	 * @return
	 */
	public static boolean isAvailableBgmOffline(int charaType) {
		boolean isAvaible = false;

		// Unlike the other locale checks, this method reads the locale from the application
		// singleton instead of taking it as a parameter. Its result follows the app's current
		// locale symbol and cannot be asked for another one.
		final String currentLocale = GCApplication.getInstance().getCurrentLocaleSymbol();
		if ("ko".equals(currentLocale))// 韓国語
		{
			// Korean: only ELF and RUDOLPH have offline BGM.
			switch (charaType) {
			case CHARATYPE_ELF:// エルフ
			case CHARATYPE_RUDOLPH:// ルドルフ
				isAvaible = true;
				break;
			default:
				break;
			}
		} else// それ以外（英語とか）
		{
			// Other locales add SANTACLAUS and UNICORN to ELF and RUDOLPH, giving four types.
			switch (charaType) {
			case CHARATYPE_SANTACLAUS:// リモートデータ → 着メロのみローカルデータを使う
			case CHARATYPE_UNICORN:// リモートデータ → 着メロのみローカルデータを使う
			case CHARATYPE_ELF:// エルフ
			case CHARATYPE_RUDOLPH:// ルドルフ
				isAvaible = true;
				break;
			default:
				break;
			}
		}

		return isAvaible;
	}

	/**
	 * 指定の種別に関するデフォルト着信音のファイル名を取得するメソッド.サーバからファイルがダウンロードできない場合に使う.<br/>
	 * 複数の着信音が存在しているものは nullを返す.<br/>
	 * 
	 * @param inSituationSymbol
	 * @return
	 */
	public static String getDefaultAudioFileName(String inSituationSymbol) {
		String fileName = null;

		// A switch on a String throws NullPointerException when the argument is null, so callers
		// must pass a non-null identifier.
		switch (inSituationSymbol) {
		case "kyonshi":
		case "gokuA":
		case "chohakkai":
		case "dandan":
		case "aooniA":
		case "raizin":
			// These six identifiers get an empty string, which is distinct from the null returned
			// for the four identifiers below. A null check alone does not separate them from a
			// real file name.
			fileName = "";
			break;
		// grandfather shares pinocchio's file and princess_2 shares unicorn's, the same pairs that
		// share entries in IDS_PRESET_CALLING.
		case "pinocchio":
		case "grandfather":
			fileName = "calling_pinocchio.mp3";// pinocchioと同じ着信音
			break;
		case "princess_2":
		case "unicorn":
			fileName = "ringer_unicorn.m4a";// unicornと同じ着信音
			break;
		case "frankenstein":
		case "mummy":
		case "elf":
		case "rudolph":
			// These four return null, the same as the initial value.
			fileName = null;
			break;
		case "orge":
		case "cat":
		case "alien":
		case "ninja":
		case "baby":
		case "princess":
		case "zombie":
		case "werewolf":
		case "witch":
		case "dracula":
		case "santaclaus":
		case "fairy":
		case "genie":
		case "magician":
		// The default arm shares these labels, so any identifier not named above also gets
		// oni.mp3, for example "mermaid", "kraken", "skeleton" or "dandan2".
		default:
			fileName = "oni.mp3";
			break;
		}
		return fileName;
	}

	/*
	 * キャラ種別に対応したディレクトリ・ファイル名リストを返すメソッド
	 */
	public static String[] DataDirOrFileNamesAtCharaType(int inCharaType) {

		// Stays null for CHARATYPE_UNKNOWN and for any value without a case, because the switch
		// has no default arm.
		String[] _dirfileNames = null;

		switch (inCharaType) {
		case CHARATYPE_ONI: {
			// Each case returns the static array itself, not a copy, so a caller that writes into
			// the result changes the shared table for everyone. The first entry is the bare
			// character name, and the others add a dotted suffix to it.
			_dirfileNames = dOniDataDirOrFileNames;
			break;
		}
		case CHARATYPE_CAT: {
			_dirfileNames = dCatDataDirOrFileNames;
			break;
		}
		case CHARATYPE_ALIEN: {
			_dirfileNames = dAlienDataDirOrFileNames;
			break;
		}
		case CHARATYPE_NINJA: {
			_dirfileNames = dNinjaDataDirOrFileNames;
			break;
		}
		case CHARATYPE_BABY: {
			_dirfileNames = dBabyDataDirOrFileNames;
			break;
		}
		case CHARATYPE_PRINCESS: {
			_dirfileNames = dPrincessDataDirOrFileNames;
			break;
		}
		case CHARATYPE_ZONBIE: {
			_dirfileNames = dZonbieDataDirOrFileNames;
			break;
		}
		case CHARATYPE_WOLF: {
			_dirfileNames = dWolfDataDirOrFileNames;
			break;
		}
		case CHARATYPE_WITCH: {
			_dirfileNames = dWitchDataDirOrFileNames;
			break;
		}
		case CHARATYPE_Vampire: {
			_dirfileNames = dVampireDataDirOrFileNames;
			break;
		}
		case CHARATYPE_SANTACLAUS: {
			_dirfileNames = dSantaClausDataDirOrFileNames;
			break;
		}
		case CHARATYPE_FAIRY: {
			_dirfileNames = dFairyDataDirOrFileNames;
			break;
		}
		case CHARATYPE_KYONSHI: {
			_dirfileNames = dKyonshiDataDirOrFileNames;
			break;
		}
		case CHARATYPE_SONGOKU: {
			_dirfileNames = dSongokuDataDirOrFileNames;
			break;
		}
		case CHARATYPE_CHOHAKKAI: {
			_dirfileNames = dChohakkaiDataDirOrFileNames;
			break;
		}
		case CHARATYPE_DANDAN: {
			_dirfileNames = dDandanDataDirOrFileNames;
			break;
		}
		case CHARATYPE_AOONI: {
			_dirfileNames = dAooniDataDirOrFileNames;
			break;
		}
		case CHARATYPE_RAIZIN: {
			_dirfileNames = dRaizinDataDirOrFileNames;
			break;
		}
		case CHARATYPE_GENIE: {
			_dirfileNames = dGenieDataDirOrFileNames;
			break;
		}
		case CHARATYPE_MAGICIAN: {
			_dirfileNames = dMagicianDataDirOrFileNames;
			break;
		}
		case CHARATYPE_PINOCCHIO: {
			_dirfileNames = dPinocchioDataDirOrFileNames;
			break;
		}
		case CHARATYPE_GRANDFATHER: {
			_dirfileNames = dgrandfatherDataDirOrFileNames;
			break;
		}
		case CHARATYPE_PRINCESS_2: {
			_dirfileNames = dPrincess2DataDirOrFileNames;
			break;
		}
		case CHARATYPE_UNICORN: {
			_dirfileNames = dUnicornDataDirOrFileNames;
			break;
		}
		case CHARATYPE_FRANKENSTEIN: {
			_dirfileNames = dFrankensteinDataDirOrFileNames;
			break;
		}
		case CHARATYPE_MUMMY: {
			_dirfileNames = dMummyDataDirOrFileNames;
			break;
		}
		case CHARATYPE_ELF: {
			_dirfileNames = dElfDataDirOrFileNames;
			break;
		}
		case CHARATYPE_RUDOLPH: {
			_dirfileNames = dRudolphDataDirOrFileNames;
			break;
		}
		case CHARATYPE_MERMAID: {
			_dirfileNames = dMermaidDataDirOrFileNames;
			break;
		}
		case CHARATYPE_KRAKEN: {
			_dirfileNames = dKrakenDataDirOrFileNames;
			break;
		}

		case CHARATYPE_DANDAN2: {
			_dirfileNames = dDandan2DataDirOrFileNames;
			break;
		}
		case CHARATYPE_SKELETON: {
			_dirfileNames = dSkeletonDataDirOrFileNames;
			break;
		}
		}

		// Callers must handle null, which the inputs 0 and 0x1d to 0x1f, for example, produce.
		return _dirfileNames;
	}

	/**
	 * index値に該当するプロファイル情報を返す.<br/>
	 * 
	 * @param index
	 * @return
	 */
	public static GCCharacterInfo getCharacterInfoAt(int index) {
		GCCharacterInfo retObj = null;

		// Three nested guards return null when the table is unset, the index is past the end, or
		// the index is negative. For a 10-entry table, index 10 and index -1 both return null.
		if (null != arrCharacterInfos) {
			if (arrCharacterInfos.length > index) {
				if (index >= 0) {
					retObj = arrCharacterInfos[index];
				}
			}
		}

		return retObj;
	}

	/**
	 * キャラIDを元に該当するプロファイルオブジェクトを取得する.<br/>
	 * プロファイルのキャラID＝＞クライアント側で定義しているキャラ種別のString値と一致するもの同士.<br/>
	 * 
	 * @param inCharaId
	 * @return
	 */
	public static GCCharacterInfo getCharacterInfoByCharaId(String inCharaId) {
		GCCharacterInfo retObj = null;

		if (null != arrCharacterInfos) {
			// Linear scan that returns the first profile whose characterId equals the argument. A
			// null argument never satisfies equals, so it yields null.
			for (final GCCharacterInfo info : arrCharacterInfos) {

				if (info.characterId.equals(inCharaId)) {
					retObj = info;
					break;
				}
			}
		}
		return retObj;
	}

	/**
	 * キャラタイプからキャラIDを取得.<br/>
	 * キャラID＝＞クライアント側で定義しているキャラ種別のString値<br/>
	 * 
	 * @param charaType
	 * @return
	 */
	public static String getCharaIdFromCharaType(int charaType) {
		String charaId = null;

		// Scans every GCCharacterType constant in declaration order and stops at the first one
		// whose number matches. The result stays null when no constant carries that number.
		final GCCharacterType[] enums = GCCharacterType.values();
		for (final GCCharacterType ct : enums) {

			if (ct.getCharaNumber() == charaType) {
				// The string returned is the enum's remote-data identifier, not an entry from
				// NAME_ALL_CHARACTER or IDENTIFIER_ALL_CHARACTER.
				charaId = ct.getIdentifyForRemoteData();
				break;
			}
		}
		return charaId;
	}

	/**
	 * 着信アクティビティに表示する背景画像のリソースを取得.<br/>
	 * 
	 * @param bgType
	 * @return
	 */
	public static int getBackgroundResource(int bgType) {
		int retResID = 0;

		// bgType is used directly as the index, without the minus-one shift of
		// CharaTypeToThumbResID. For example, 0 gives bg_sheet_orge and 34 gives
		// bg_sheet_skeleton, while anything outside 0..34 returns 0.
		if (0 <= bgType && RES_RAW_BACKGROUND_LOCAL.length > bgType) {
			retResID = RES_RAW_BACKGROUND_LOCAL[bgType];
		}

		return retResID;
	}

	/**
	 * 渡されたcharaId（Server）がクライアント側オリジナルのキャラIDかを判別し、オリジナルの場合はベースとなるキャラIDを返す.<br/>
	 * ＝＞例えば猪八戒のキャラIDが[chohakkai_speech]となっている場合、これがクライアント側で定義している[chohakkai]のオリジナルバージョンであるかどうかを判断し、異なる場合は
	 * そのベースとなるキャラIDを返さなければならない （その時ベースとなるのはこの例の場合、[chohakkai]）.<br/>
	 * 
	 * @return
	 */
	public static String getBaseCharaIdIfNeed(String inCharaId) {
		String retCharaId = null;

		// Empty and null input both skip the scan and return null.
		if (!TextUtils.isEmpty(inCharaId)) {
			for (final String baseCharaId : IDENTIFIER_ALL_CHARACTER) {
				// Only a prefix of base + "_speech" or base + "_case" matches, so a plain base
				// such as "chohakkai" returns null while "chohakkai_speech" returns "chohakkai".
				// The scan follows IDENTIFIER_ALL_CHARACTER order and the first hit wins.
				// "princess_2_case" does not start with "princess_case", so it resolves to
				// "princess_2".
				if (inCharaId.startsWith((baseCharaId + "_speech")) || inCharaId.startsWith((baseCharaId + "_case"))) {
					retCharaId = baseCharaId;
					break;
				}
			}
		}

		return retCharaId;
	}

	/**
	 * ブランドIDから着信アクティビティのキャラIDのベースを取得. （ブランドIDには、"_speech","_case",出ない、ベースのキャラIDも含まれている ＝＞よって、"_speech","_case"などのキャラIDオリジナルが存在しない場合は、このメソッド経由で取得可能）.<br/>
	 * 
	 * @param inCharaId
	 * @return
	 */
	public static String getBaseCharaIdFromBrand(String inCharaId) {
		String retCharaId = null;

		// Null or empty input, and strings containing no known identifier, return null.
		if (!TextUtils.isEmpty(inCharaId)) {
			// This is a substring match in which the longest matching ID wins. Among IDs of equal
			// length, the earlier one in array order wins. For example, "princess_2_case" returns
			// "princess_2" rather than "princess". Likewise, any ID containing "dandan2" returns
			// "dandan2".
			for (final String baseCharaId : IDENTIFIER_ALL_CHARACTER) {
				// The three repeated "orge" entries cannot change the result, because a later
				// match of equal length never replaces the stored one.
				if (inCharaId.contains(baseCharaId)
						&& (retCharaId == null || baseCharaId.length() > retCharaId.length())) {
					retCharaId = baseCharaId;
				}
			}
		}

		return retCharaId;
	}

	/**
	 * 引数で渡されたCharaIdがクライアント定義のベースとなるキャラIDであるかを判定.<br/>
	 * 
	 * @param inCharacterId
	 * @return
	 */
	public static boolean isBaseCharaId(String inCharacterId) {
		boolean isBase = false;

		// Exact, case-sensitive match against IDENTIFIER_ALL_CHARACTER. "gokuA" and "orge" are
		// base IDs, while the file-name stems "songoku" and "oni" from NAME_ALL_CHARACTER are not,
		// and neither is a suffixed ID such as "chohakkai_speech".
		if (!TextUtils.isEmpty(inCharacterId)) {
			for (final String baseCharaId : IDENTIFIER_ALL_CHARACTER) {
				if (inCharacterId.equals(baseCharaId)) {
					isBase = true;
					break;
				}
			}
		}

		return isBase;
	}
}
