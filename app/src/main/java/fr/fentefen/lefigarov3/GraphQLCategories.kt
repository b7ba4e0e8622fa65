/*
 * Holds Long category codes, each one distinct, in two contiguous ranges: 74088 to 74108, and
 * 1000001 to 1000016 for the FLASH_ names.
 */
package fr.fentefen.lefigarov3

/**
 * Declaration order is not numeric order (FLASH_SPORT_VOILE 1000013 sits before FLASH_SPORT_TENNIS
 * 1000009), so check for duplicates by value; the next unused codes are 74109 and 1000017.
 */
object GraphQLCategories {
    const val UNCATEGORIZED = 74097L
    const val SEARCH = 74091L
    const val SEARCH_RECIPE = 74093L
    const val SEARCH_TAG = 74094L
    const val TOPIC = 74096L
    const val DAILY_NEWS = 74095L

    const val MAIN_HP = 74088L
    const val MA_UNE_GRID = 74089L
    const val MA_UNE_LIST = 74090L
    const val FAVOURITES = 74092L
    const val PUSH_DEEP_LINK = 74098L
    const val PREMIUM = 74100L
    const val WEEKLY_NEWS = 74102L
    const val DIAPORAMA = 74103L
    const val SHOPPING = 74105L

    /**
     * The FLASH_ group fills 1000001 to 1000016 with no gaps; FLASH_SPORT is 1000003 even though
     * it appears late.
     */
    const val FLASH_NEWS = 1000001L
    const val FLASH_ECO = 1000002L
    const val FLASH_SPORT_NEWS = 1000006L
    const val FLASH_SPORT_FOOTBALL = 1000007L
    const val FLASH_SPORT_VOILE = 1000013L
    const val FLASH_SPORT_TENNIS = 1000009L
    const val FLASH_SPORT_RUGBY = 1000008L
    const val FLASH_SPORT_BASKET = 1000010L
    const val FLASH_SPORT_GOLF = 1000014L
    const val FLASH_SPORT_CYCLISME = 1000011L
    const val FLASH_SPORT_JEUX_OLYMPIQUES = 1000015L
    const val FLASH_SPORT_FORMULE_1 = 1000012L
    const val FLASH_SPORT_AUTRES_SPORTS = 1000016L
    const val FLASH_SPORT = 1000003L
    const val FLASH_GOLF_NEWS = 1000004L
    const val FLASH_GOLF_SPORT = 1000005L

    const val GOLF_SPORT = 74099L
    const val VIDEO = 74101L
    const val STORIES = 74104L
    const val PODCAST = 74106L
    const val SEARCH_AUTHOR = 74107L
    const val SEARCH_CHIEF = 74108L
}
