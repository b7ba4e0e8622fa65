/*
 * Holds String.format templates for GraphQL request JSON; callers fill the %s and %d slots in
 * left-to-right order. Arguments go in as given with no escaping, so each value must already be
 * valid at its place in the JSON.
 */
package fr.fentefen.lefigarov3

object GraphQLCommons {
    const val RESOURCE_INFO_CALL_VARIABLES = "{\n\"url\": \"%s\"\n}"
    const val ARTICLE_CALL_ID_VARIABLES = "{\n\"id\": \"%s\"}"
    /**
     * Here %s is unquoted, so the argument must bring its own quotes, as in "\"/a/b\"", while
     * RESOURCE_INFO and CROSSLINK add the quotes themselves.
     */
    const val ARTICLE_CALL_URL_VARIABLES = "{\n\"url\": %s}"
    const val NEWS_SEARCH_CALL_VARIABLES = "{\"query\": \"\",\"filter\": \"ALL\",\"limit\": 5,\"publishedAfter\": \"%s\"}"
    const val NEWSLETTER_CALL_VARIABLES = "{\"categories\":[\"actualite\",\"culture_loisirs\",\"économie\",\"premium\"],\"premium\":\"PREMIUM\"}"
    const val MOST_POPULAR_CALL_VARIABLES = "{\"sort\": \"READ\",\"domains\": [\"%s\"],\"period\": \"%s\",\"limit\": 20}"
    const val MOST_POPULAR_NO_DOMAIN_CALL_VARIABLES = "{\"sort\": \"READ\",\"period\": \"%s\",\"limit\": 20}"
    const val CROSSLINK_CALL_VARIABLES = "{\n\"url\": \"%s\"}"
    /**
     * domains [%s] is unquoted, so passing "\"a\",\"b\"" with 40 gives domains ["a","b"] and
     * offset 40. The %d needs an integer type, or format throws IllegalFormatConversionException.
     */
    const val SPECIAL_FLASH_VARIABLES = "{\"query\": \"\",\"domains\": [%s],\"resourcesType\": [\"NEWSFLASH\"],\"filter\": \"ALL\",\"limit\": 20,\"offset\": %d}"
    const val SPECIAL_FLASH_SECTIONS_VARIABLES =
        "{\"query\": \"\",\"sections\": [\"%s\"],\"resourcesType\": [\"NEWSFLASH\"],\"filter\": \"ALL\",\"limit\": 20,\"offset\": %d}"
    const val SEARCH_CALL_VARIABLES = "{\"query\": \"%s\",\"domains\": [\"%s\"],\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d}"
    const val SEARCH_NO_DOMAIN_CALL_VARIABLES = "{\"query\": \"%s\",\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d}"
    const val SEARCH_AUTHOR_CALL_VARIABLES = "{\"id\": \"%s\",\"limit\": %d,\"offset\": %d}"

    /**
     * Expects JSON array text for %s, such as [1,2]; MA_UNE_CALL_VARIABLES below has the same
     * shape.
     */
    const val AUTHORS_MIGRATION_CALL_VARIABLES = "{\n\"ids\": %s}"

    /**
     * A whole request body holding both the variables and the mutation text. Each \$ stops Kotlin
     * from reading a string template, so a literal $ is sent. Fill rating (%d) before id (%s).
     */
    const val RECIPE_VOTE_CALL = "{\"variables\":{\"addVoteForRecipeInput\":{\"rating\":%d,\"id\":\"%s\"}},\"query\":\"mutation AddVoteForRecipe(\$addVoteForRecipeInput: AddVoteForRecipeInput!) {addVoteForRecipe(input: \$addVoteForRecipeInput){voteCount}}\"}"
    const val RECIPES_CALL_VARIABLES = "{\"recipeThemeSlugs\":[\"%s\"],\"page\":1,\"limit\":5}"

    const val SECTION_CALL_VARIABLES = "{\n\"url\": \"%s\",\n\"rankingType\": \"%s\"\n}"
    const val TAG_CALL_VARIABLES = "{\"tag\": \"%s\",\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d}"
    const val TOPIC_CALL_VARIABLES = "{\n\"url\": \"%s\",\n\"rankingType\": \"%s\"\n}"
    const val MA_UNE_CALL_VARIABLES = "{\n\"ids\": %s}"

    const val SEARCH_RECIPE_CALL_VARIABLES = "{\"query\": \"%s\",\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d,\"resourcesType\": [\"RECIPE\"]}"
    const val SEARCH_CHIEF_CALL_VARIABLES = "{\"slug\": \"%s\",\"limit\": %d,\"page\": %d}"

    const val SUGGESTED_RESOURCE_CALL_VARIABLES = "{\n\"id\": \"%s\", \"layout\": \"%s\"}"
}
