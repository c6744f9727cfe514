package ie.dratania.laundrie.api.models.autocomplete;

/**
 * ITM position inside Itm. Nothing reads its contents, so no fields are mapped.
 */
public class Location_ {
}
