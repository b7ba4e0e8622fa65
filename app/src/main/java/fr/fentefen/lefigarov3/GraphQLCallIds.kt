/*
 * Names the persisted GraphQL queries the app can request, with one String constant per query.
 * Each value joins the FigaroCoreMobile prefix, the query name, the word persistent and a
 * 64-character hex suffix. The code treats the whole value as one opaque key, so editing any
 * character yields a different identifier. Nothing here links a constant to its variables template
 * in GraphQLCommons; callers pick the pair.
 */
package fr.fentefen.lefigarov3

/**
 * As const vals these are inlined into every caller at compile time, so changing one means
 * rebuilding every module that uses it.
 */
object GraphQLCallIds {
    /**
     * This constant and the next differ by lookup: resourceById takes an id, while resourceByUrl
     * takes a URL.
     */
    const val ARTICLE_CALL_ID_ID = "FigaroCoreMobile_resourceById_persistent_44dc6396fbc8b7e1341af8aa9aa1bbf564bf3796843094ef2502c0e6d0ca7bb7"
    const val ARTICLE_CALL_URL_ID = "FigaroCoreMobile_resourceByUrl_persistent_0395e39db5d4742f81b6ffdbe3cdee369fa2b5dc505f1a02a431380f923ffebd"
    /**
     * Named CALL_URL without the _ID ending of its neighbours; refer to it by that exact name.
     */
    const val GAZETTE_CALL_URL = "FigaroCoreMobile_storyWithSlides_persistent_03f89c374bea1c1fc01df4ef4f68d84226089d034935dc72fea19fc62342256f"
    const val NEWSLETTERS_CALL_ID = "FigaroCoreMobile_allNewsletters_persistent_70dced5a7623b68cd4711c7849b94b0c4ed806d6a3ff14f2fb64292c38f324ce"
    const val MOST_POPULAR_CALL_ID = "FigaroCoreMobile_mostPopular_persistent_6861311e4309ed3bcc0cb2b1fd15003395f32aadd2d8e25d313d692c208b4eea"
    const val SUGGESTED_RESOURCES_CALL_ID = "FigaroCoreMobile_suggestedResources_persistent_71ca1073eacfcb15ad33a4e2db75f203f506f35ff32983e6b2c40daeef4f627a"
    const val CROSSLINK_CALL_ID = "FigaroCoreMobile_crosslinking_persistent_118b0799e6f51d1bec06de2276346af85939dfd7938427244c9172ba8f04d70a"
    const val FLASH_CALL_ID = "FigaroCoreMobile_newsFlashes_persistent_4293933d15e233118575aeb679c20025707f6eb3a5b0f53ce2ab9a56cee5ec4b"
    const val SEARCH_CALL_ID = "FigaroCoreMobile_search_persistent_89c86562cfc745cb47a7e9156651be64b54a890526709c69521fe5248417757c"
    const val SEARCH_AUTHOR_CALL_ID = "FigaroCoreMobile_journalistResources_persistent_61e1db140656c92e807e33d76d183869bd6ae998d16cccf74d2fbf02a77d7b49"

    /**
     * The embedded query name is journalistsInfosFromEidosIds, which differs from the shorter
     * constant name.
     */
    const val AUTHORS_MIGRATION_CALL_ID = "FigaroCoreMobile_journalistsInfosFromEidosIds_persistent_2daf693914f65acfd150678557afcd9bbc306f55c46ba84e5df3ef3c388259d7"

    const val RECIPES_CALL_ID = "FigaroCoreMobile_recipes_persistent_1fcda18c78789358c997f392c93a8bc67f9f15ff10bbc9cc435a128a05e47a52"
    const val COMMENTS_CALL_ID = "FigaroCoreMobile_commentsWithCommentCount_persistent_7c4d9abf59e5a59582b0b561b5f1ed2b8f0a7f1b0309957fa0be824f4e8e8b7f"
    const val COMMENTS_REPLIES_CALL_ID = "FigaroCoreMobile_commentReplies_persistent_bd69aac7af995f8fb32384c8c8f1b9450b65a4d3f7c1066d2273116c8d85236d"
    const val WEATHER_CALL_ID = "FigaroCoreMobile_weatherReport_persistent_17d6086cb37fd7c0436edde8ef5be8f3bccbc8ec4a8cd8ce242e75f3a222affc"

    const val RESOURCE_INFO_CALL_ID = "FigaroCoreMobile_resourceInfo_persistent_369fadeefaee2f92ee7374067c1d0c699a4217bf19ac789ad5ab0062bb653327"

    const val SECTION_CALL_ID = "FigaroCoreMobile_section_persistent_7e06cbb5abbcc5e383d2829ccb1b39b3a16eac245d98866ab9af9cce7734603a"
    const val TAG_CALL_ID = "FigaroCoreMobile_tagResources_persistent_f2cfaca20459e366258028a06f3e066d14d8721cd0dd6be3a4124ae8e09dd828"
    const val TOPIC_CALL_ID = "FigaroCoreMobile_topic_persistent_4a961c09ec55df75e9ab4a50a02203207af0e9f069ed7cefadf8ddbe5524a789"
    /**
     * MA_UNE_CALL_ID requests sectionsWithResourcesContent, not a query named after the constant.
     */
    const val MA_UNE_CALL_ID = "FigaroCoreMobile_sectionsWithResourcesContent_persistent_1cd277f743c2d5c20d0a222c7516ed777d2eb0c02baf13030197e7b6a0ba1d77"

    const val CHEF_RECIPES_CALL_ID = "FigaroCoreMobile_chefRecipes_persistent_b4a5c8f648079429030d2e65cb79524b2fde2397839ab9cfc81479675bce7091"

    const val VIDEO_FIGARO_CALL_ID = "FigaroCoreMobile_videoFigaroAssets_persistent_1a65935f94d8bb8968d84332ecec012542855262532dcc3436f73ec639669368"
    /**
     * The two marketing constants name different queries: marketingMyAdvantages and
     * marketingAdvantageSequences.
     */
    const val MARKETING_ARTICLE_CALL_ID = "FigaroCoreMobile_marketingMyAdvantages_persistent_b4160bcbd3f0df9c38ef5f85688c03cafa2a55e27eedff47673dd92a25bd34e0"
    const val MARKETING_STORY_CALL_ID = "FigaroCoreMobile_marketingAdvantageSequences_persistent_625112138918828160bb3c583592f99a28bee0705f35ec76e7d6a8a4704d2d5f"
}
