package com.selberix.jdbc;

import java.sql.SQLException;

/**
 * Type of a value slot, a column or a parameter, as the server describes it: name, SQL type,
 * precision and scale.
 */
class Descriptor {

    String name;
    int type;
    int precision;
    int scale;

    Descriptor() {
    }

    /** Reads name, type, precision and scale. */
    Descriptor(SysList wire) throws SQLException {
        name = wire.getString();
        type = wire.getInteger();
        precision = wire.getInteger();
        scale = wire.getInteger();
    }
}
