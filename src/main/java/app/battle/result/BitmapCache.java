/*
 * Decodes the game's drawables into static lookup tables and hands them out by key. load must run
 * first. It builds resource names from enum ids and resolves them with getIdentifier to fill the
 * chalk, ability, item, small item, cue, glove, chat and badge tables, then sets the equip image
 * last. Lookups such as getItemImage and getChatImage rebuild the same keys that load used.
 * recycleAll frees every bitmap and empties the tables, and it expects load to have run.
 */
package app.battle.result;

import app.billiards.reward.GameMode;
import app.bitmap.BitmapUtils;
import app.cue.CueType;
import buff.BuffType;
import glove.CueTipType;
import inventory.ItemData;
import inventory.ItemType;
import chat.ChatMessage;
import com.calvania.realbilliards.battle.R;
import chat.ThemeCatalog;
import chat.ThemePackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * The tables are static fields, so their contents last for the process and are shared by every
 * caller through INSTANCE.
 */
public final class BitmapCache {

    public static final BitmapCache INSTANCE = new BitmapCache();

    /**
     * Indexed by chalk number 0 to 11 in load order, so position i holds ic_chalk_i.
     */
    private static final ArrayList<Bitmap> chalkImages = new ArrayList<>();
    /**
     * LinkedHashMap keeps keys in the order load inserted them, which follows each enum's values()
     * order.
     */
    private static final Map<String, Bitmap> abilityImages = new LinkedHashMap<>();
    private static final Map<String, Bitmap> itemImages = new LinkedHashMap<>();
    private static final Map<String, Bitmap> itemSmallImages = new LinkedHashMap<>();
    private static final Map<String, Bitmap> cueSmallImages = new LinkedHashMap<>();
    private static final Map<String, Bitmap> cueMakeImages = new LinkedHashMap<>();
    private static final Map<String, Bitmap> gloveImages = new LinkedHashMap<>();
    private static final Map<String, Bitmap> gloveEquipImages = new LinkedHashMap<>();
    /**
     * Each game mode key maps to a two-element list: index 0 is decoded from badge_<key>_0 and
     * index 1 from badge_<key>_1.
     */
    private static final Map<String, List<Bitmap>> badgeImages = new LinkedHashMap<>();
    /**
     * Keyed by the chat message id, an underscore, then the theme package id.
     */
    private static final Map<String, Bitmap> chatImages = new LinkedHashMap<>();



    /**
     * Null until load or setImageEquip runs; because it is public, it can also be assigned
     * directly.
     */
    public static Bitmap imageEquip;

    private BitmapCache() {
    }

    public final Map<String, Bitmap> getAbilityImages() {
        return abilityImages;
    }
    public final Map<String, List<Bitmap>> getBadgeImages() {
        return badgeImages;
    }
    public final Map<String, Bitmap> getGloveEquipImages() {
        return gloveEquipImages;
    }
    public final Map<String, Bitmap> getGloveImages() {
        return gloveImages;
    }

    public final ArrayList<Bitmap> getChalkImages() {
        return chalkImages;
    }

    /**
     * Throws instead of returning null, so a call before load fails at once; after recycleAll it
     * still returns the recycled bitmap, because recycleAll does not reset the field.
     */
    public final Bitmap getImageEquip() {
        Bitmap bitmap = imageEquip;
        if (bitmap != null) {
            return bitmap;
        }
        throw new IllegalStateException("imageEquip has not been initialized");
    }

    public final Map<String, Bitmap> getItemImages() {
        return itemImages;
    }

    public final Map<String, Bitmap> getCueMakeImages() {
        return cueMakeImages;
    }

    public final Map<String, Bitmap> getCueSmallImages() {
        return cueSmallImages;
    }

    /**
     * The key is the first argument, an underscore, then the second. load stores keys as the
     * message id followed by the package id, so a hit needs the arguments in that order; a missing
     * key yields null.
     */
    public final Bitmap getChatImage(String themeId, String messageId) {
        return chatImages.get(themeId + "_" + messageId);
    }

    /**
     * Chalk is stored per level, so its key gets the level appended: a chalk item at level 3 looks
     * up its id plus "_3", while every other item uses its id alone.
     */
    public final Bitmap getItemImage(ItemData itemData) {
        String itemId = itemData.getItemId();
        if (itemData.getItem() == ItemType.Chalk) {
            itemId = itemId + "_" + itemData.getLevel();
        }
        return itemImages.get(itemId);
    }

    /**
     * load puts no chalk entries in itemSmallImages, so for a chalk item this returns null; other
     * items get the copy scaled by 0.7.
     */
    public final Bitmap getItemSmallImage(ItemData itemData) {
        String itemId = itemData.getItemId();
        if (itemData.getItem() == ItemType.Chalk) {
            itemId = itemId + "_" + itemData.getLevel();
        }
        return itemSmallImages.get(itemId);
    }

    /**
     * Each image is found by name through getIdentifier, which returns 0 when no drawable has that
     * name, so every name built below must exist among the package's drawables. Only chalkImages
     * is cleared first; the maps are filled with put, so a second call replaces entries that have
     * the same key.
     */
    public final void load(Context context) {
        chalkImages.clear();
        // Reads ic_chalk_0 through ic_chalk_11 and appends them in turn, keeping each list index
        // equal to its chalk number.
        int i = 0;
        while (i < 12) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("ic_chalk_" + i,"drawable",context.getPackageName()),
                BitmapUtils.INSTANCE.getArgbOptions());

            chalkImages.add(bitmap);
            i++;
        }

        // Ability images are keyed by BuffType id and decoded from drawables named
        // ic_ability_<id>.
        for (BuffType buffType : BuffType.values()) {
            Map<String, Bitmap> images = abilityImages;
            String id = buffType.getId();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("ic_ability_" + buffType.getId(),"drawable",context.getPackageName()),
                BitmapUtils.INSTANCE.getArgbOptions());
            images.put(id, bitmap);
        }

        for (ItemType itemType : ItemType.values()) {
            switch (itemType) {
                // Chalk loads twelve level images into itemImages and nothing into
                // itemSmallImages, which is why getItemSmallImage finds no chalk.
                case Chalk:
                    // 초크는 레벨별 이미지를 "<id>_<level>" 키로 저장
                    for (int level = 0; level < 12; level++) {
                        String key = itemType.getId() + "_" + level;
                        Map<String, Bitmap> images = itemImages;
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                            context.getResources().getIdentifier("item_" + key,"drawable",context.getPackageName()),
                            BitmapUtils.INSTANCE.getArgbOptions());
                        images.put(key, bitmap);
                    }
                    break;
                // Every other item type gets one full image under its id, plus a copy scaled by
                // 0.7 in the small table; both come from the same decoded bitmap.
                default:
                    Resources resources = context.getResources();
                    int identifier = context.getResources().getIdentifier("item_" + itemType.getId(),"drawable",context.getPackageName());
                    BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, identifier, bitmapUtils.getArgbOptions());
                    itemImages.put(itemType.getId(), bitmap);
                    itemSmallImages.put(itemType.getId(), bitmapUtils.scaleBitmap(bitmap, 0.7f, true));
                    break;
            }
        }

        // The cue tables come from two loops over CueType, one for the _small drawable and one for
        // the _make drawable, both keyed by the bare cue id.
        for (CueType cueType : CueType.values()) {
            Map<String, Bitmap> images = cueSmallImages;
            String id = cueType.getId();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("cue_" + cueType.getId() + "_small","drawable",context.getPackageName()),
                BitmapUtils.INSTANCE.getArgbOptions());
            images.put(id, bitmap);
        }

        for (CueType cueType : CueType.values()) {
            Map<String, Bitmap> images = cueMakeImages;
            String id = cueType.getId();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("cue_" + cueType.getId() + "_make","drawable",context.getPackageName()),
                BitmapUtils.INSTANCE.getArgbOptions());
            images.put(id, bitmap);
        }

        // The glove tables follow the same pattern with CueTipType ids: glove_<id> in this loop
        // and glove_<id>_equip in the next.
        for (CueTipType cueTipType : CueTipType.values()) {
            Map<String, Bitmap> images = gloveImages;
            String id = cueTipType.getId();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("glove_" + cueTipType.getId(),"drawable",context.getPackageName()),
                BitmapUtils.INSTANCE.getArgbOptions());
            images.put(id, bitmap);
        }

        for (CueTipType cueTipType : CueTipType.values()) {
            Map<String, Bitmap> images = gloveEquipImages;
            String id = cueTipType.getId();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("glove_" + cueTipType.getId() + "_equip","drawable",context.getPackageName()),
                BitmapUtils.INSTANCE.getArgbOptions());
            images.put(id, bitmap);
        }


        /** 채팅 이미지 */
        Map<ChatMessage, List<ThemePackage>> catalog = ThemeCatalog.INSTANCE.getPackagesByMessage();

        // Loads one image for each message and package pair the catalog lists, so a message
        // offered by three packages yields three entries.
        for (Map.Entry<ChatMessage, List<ThemePackage>> entry : catalog.entrySet()) {
            for(ThemePackage themePackage : entry.getValue())
            {
                String key = entry.getKey().getId() + "_" + themePackage.getId();
                Map<String, Bitmap> images = chatImages;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("chat_" + key,"drawable",context.getPackageName()),
                    BitmapUtils.INSTANCE.getArgbOptions());
                images.put(key, bitmap);
            }
        }


        // Badges are keyed by GameMode.getKey() rather than an id, and the same key indexes
        // badgeImages.
        for (GameMode gameMode : GameMode.values()) {
            List badges = CollectionsKt.listOf(
                new Bitmap[]{
                    BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("badge_" + gameMode.getKey() + "_0","drawable",context.getPackageName()),
                    BitmapUtils.INSTANCE.getArgbOptions()),
                    BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("badge_" + gameMode.getKey() + "_1","drawable",context.getPackageName()),
                    BitmapUtils.INSTANCE.getArgbOptions())});
            badgeImages.put(gameMode.getKey(), badges);
        }

        // The equip image is the only drawable taken from a fixed R.drawable constant rather than
        // a built name.
        setImageEquip(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_board_cue_on, BitmapUtils.INSTANCE.getArgbOptions()));
    }

    /**
     * Walks each table, recycles any bitmap not yet recycled, and clears the table, so afterwards
     * map lookups return null and getChalkImages returns an empty list.
     */
    public final void recycleAll() {
        for (Bitmap bitmap : chalkImages) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        chalkImages.clear();

        for (Map.Entry<String, Bitmap> entry : abilityImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        abilityImages.clear();

        for (Map.Entry<String, Bitmap> entry : itemImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        itemImages.clear();

        for (Map.Entry<String, Bitmap> entry : itemSmallImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        itemSmallImages.clear();

        for (Map.Entry<String, Bitmap> entry : cueSmallImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        cueSmallImages.clear();

        for (Map.Entry<String, Bitmap> entry : cueMakeImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        cueMakeImages.clear();

        for (Map.Entry<String, Bitmap> entry : gloveImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        gloveImages.clear();

        for (Map.Entry<String, Bitmap> entry : gloveEquipImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        gloveEquipImages.clear();

        for (Map.Entry<String, Bitmap> entry : chatImages.entrySet()) {
            Bitmap value = entry.getValue();
            if (!value.isRecycled()) {
                value.recycle();
            }
        }
        chatImages.clear();

        // Badge lists are walked element by element because each value holds two bitmaps.
        for (List<Bitmap> badges : badgeImages.values()) {
            for (Bitmap value : badges) {
                if (!value.isRecycled()) {
                    value.recycle();
                }
            }
        }
        badgeImages.clear();

        // getImageEquip throws if load never set the image, so recycleAll must come after load;
        // the field itself is not cleared here.
        if (!getImageEquip().isRecycled()) {
            getImageEquip().recycle();
        }
    }

    /**
     * Replaces the static equip image without recycling the previous one.
     */
    public final void setImageEquip(Bitmap bitmap) {
        imageEquip = bitmap;
    }
}
