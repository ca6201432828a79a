/*
 * Builds a fixed, ordered list of content packs when constructed and loads each pack's challenge
 * generator from a raw JSON resource on demand. The language comes from a stored preference, or
 * from a fallback that keeps a German-Germany device default and uses US English otherwise.
 * getGenerator resolves that key through getLocaleKey and findLocale, then opens the resource in a
 * context configured for that locale. It keeps each parsed GeneratorSpec in a two-level cache
 * keyed by locale string and resource id.
 */
package app.palette

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.preference.PreferenceManager
import android.util.SparseArray
import app.promotion.PackagePromotion
import app.challenge.model.ChallengeFactory
import app.challenge.model.GeneratorSpec
import com.ralrabex.R
import com.google.gson.Gson
import java.io.InputStreamReader
import java.util.Locale

class PaletteRepository(val context: Context) {

    val loader = ChallengeFactory(context)
    /**
     * Filled once in init, in the order of the add calls, so a pack's index here is its position
     * in that sequence.
     */
    val palettes: ArrayList<PackagePromotion> = ArrayList()
    /**
     * The outer key is the locale string from getLocaleKey and the inner key is the raw resource
     * id; nothing removes entries, so parsed specs stay in memory as long as this object does.
     */
    val generatorCache: HashMap<String, SparseArray<GeneratorSpec>> = HashMap()
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Each entry pairs a raw JSON resource with a drawable and three color strings; some calls
     * pass trailing strings such as "premium", and the horror pack passes two.
     */
    init {
        palettes.add(
            loader.create(
                R.raw.every_day,
                R.drawable.every_day,
                listOf("#6daf6d", "#4f7157", "#397b44")
            )
        )
        palettes.add(
            loader.create(
                R.raw.fantasy_hero,
                R.drawable.fantasy_hero,
                listOf("#2fa2c2", "#37627e", "#396090")
            )
        )
        palettes.add(
            loader.create(
                R.raw.animal,
                R.drawable.real_animal,
                listOf("#f49b1a", "#9b423f", "#9b423f")
            )
        )
        palettes.add(
            loader.create(
                R.raw.mystic_creatures,
                R.drawable.mytical_creature,
                listOf("#b05786", "#694364", "#b05786")
            )
        )
        palettes.add(
            loader.create(
                R.raw.nature,
                R.drawable.in_the_nature,
                listOf("#66a037", "#5b7f44", "#42554e")
            )
        )
        palettes.add(
            loader.create(
                R.raw.human_body,
                R.drawable.human_body_part,
                listOf("#2fa5c5", "#43719c", "#2fa5c5")
            )
        )

        palettes.add(
            loader.create(
                R.raw.dogs,
                R.drawable.dogs,
                listOf("#396090", "#2fa2c2", "#37627e")
            )
        )
        palettes.add(
            loader.create(
                R.raw.birds,
                R.drawable.birds,
                listOf("#9b423f", "#f49b1a", "#9b423f"),
                "premium"
            )
        )

        palettes.add(
            loader.create(
                R.raw.still_life,
                R.drawable.stilllife,
                listOf("#F49B1A", "#FAD785", "#F49B1A"))
        )

        palettes.add(
            loader.create(
                R.raw.human_poses,
                R.drawable.human_pose,
                listOf("#2fa5c5", "#43719c", "#2fa5c5"),
                "premium"
            )
        )

        palettes.add(
            loader.create(
                R.raw.animal_fusion,
                R.drawable.animal_fusion,
                listOf("#42554e", "#66a037", "#5b7f44"),
                "premium"
            )
        )

        palettes.add(
            loader.create(
                R.raw.cats,
                R.drawable.cats,
                listOf("#9f3f39", "#ca4133", "#9f3f39")
            )
        )

        palettes.add(
            loader.create(
                R.raw.backstory,
                R.drawable.background_story,
                listOf("#40b3cb", "#2fa5c5", "#39314b"),
                "premium"
            )
        )
        palettes.add(
            loader.create(
                R.raw.clothing,
                R.drawable.cloth,
                listOf("#b05786", "#b05786", "#694364")
            )
        )
        palettes.add(
            loader.create(
                R.raw.horror,
                R.drawable.horror,
                listOf("#823b3d", "#ca4133", "#9f3f39"),
                "horror",
                "premium"
            )
        )
    }

    /**
     * Compares the key with the string form of each available Locale, such as "de_DE"; if none
     * matches, first throws NoSuchElementException, which also propagates out of getGenerator.
     */
    @Throws
    fun findLocale(): Locale {
        val localeKey = getLocaleKey()
        return Locale.getAvailableLocales().first { it.toString() == localeKey }
    }

    /**
     * The fallback is used only when PREF_LOCALE holds no value: a device default of de_DE yields
     * "de_DE", while de_AT or fr_FR yields "en_US".
     */
    fun getLocaleKey(): String {
        return prefs.getString(
            "PREF_LOCALE",
            if (Locale.getDefault() != Locale.GERMANY) {
                Locale.US.toString()
            } else {
                Locale.getDefault().toString()
            }
        )!!
    }

    fun getGenerator(detail: PackagePromotion): GeneratorSpec {
        val rawResId = detail.rawResId

        val localeKey = getLocaleKey()
        if (!generatorCache.containsKey(localeKey)) {
            generatorCache[localeKey] = SparseArray()
        }
        val generatorCachePerLanguage = generatorCache[localeKey]!!

        // The localized context is built on every call, even on a cache hit, so findLocale runs
        // and can throw each time.
        val config = Configuration()
        config.locale = findLocale()
        val context = this.context.createConfigurationContext(config)

        // parse the raw JSON once per locale and resource, then serve it from the cache
        if (generatorCachePerLanguage.indexOfKey(rawResId) < 0) {
            val data = context.resources.openRawResource(rawResId)
            // use closes the reader, and the resource stream with it, even if reading fails.
            val json = InputStreamReader(data, Charsets.UTF_8).use { it.readText() }
            // If the JSON is malformed, Gson throws before anything is cached, so the next call
            // parses again.
            generatorCachePerLanguage.put(
                rawResId,
                Gson().fromJson(json, GeneratorSpec::class.java)
            )
        }
        // The entry for rawResId was put just above if it was missing.
        return generatorCachePerLanguage[rawResId]!!
    }

    /**
     * Nothing in this class assigns or reads this property.
     */
    var currentPack: PackagePromotion? = null
}
