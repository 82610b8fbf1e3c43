package cz.ixroza.alite.communication.directory;

/**
 * The directory of services of a universe. No service is registered in this project.
 */
public class DirectoryFacilitator {
}
