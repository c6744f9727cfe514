package ie.dratania.laundrie.api.models;

/**
 * Reply to a device registration. Nothing reads its contents, so no fields are mapped.
 */
public class Device {
}
