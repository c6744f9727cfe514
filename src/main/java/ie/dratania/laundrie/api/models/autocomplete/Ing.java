package ie.dratania.laundrie.api.models.autocomplete;

/**
 * Irish Grid position inside SpatialInfo. Nothing reads its contents, so no fields are mapped.
 */
public class Ing {
}
