package fr.fentefen.lefigarov3.data.model.graphql;

/**
 * A video of an article: its player account and, when it carries one, the policy key to
 * play it (see MediaUtils).
 */
public class Media {
    private String accountId;
    private String policyKey;

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }
}
