package fr.fentefen.lefigarov3.data.model.graphql;

import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * The signed-in user, as the sign-in service returns it.
 */
public class User {
    private String id;
    private int premiumLevel;

    public String getId() {
        return id;
    }

    public boolean isPremium() {
        return premiumLevel > 0;
    }

    /**
     * "access", "premium" or "premium_plus"; null for a user without subscription.
     */
    public String getTextPremiumLevel() {
        return UtilsBase.getPremiumSubscriptionName(premiumLevel);
    }
}
