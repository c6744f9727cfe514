package ie.dratania.laundrie.api.models;

/**
 * Body of a device registration request. Nothing builds one, so no fields are mapped.
 */
public class RegisterDevice {
}
