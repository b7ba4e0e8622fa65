package fr.fentefen.lefigarov3.data.model.agora.helper

/**
 * Where the purchase was made from: the page url and the source.
 */
class PurchaseInnerData(val url: String?, val source: String)
