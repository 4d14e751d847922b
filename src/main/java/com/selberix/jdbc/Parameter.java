package com.selberix.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * A statement parameter: its descriptor, its mode (a DatabaseMetaData.procedureColumn constant)
 * and the value set for it.
 */
class Parameter extends Descriptor {

    int mode;
    Object value;

    /** Reads the descriptor, then the mode. */
    Parameter(SysList wire) throws SQLException {
        super(wire);
        mode = wire.getInteger();
    }

    /** A copy of the descriptor and mode, without a value. */
    Parameter(Parameter p) {
        name = p.name;
        type = p.type;
        precision = p.precision;
        scale = p.scale;
        mode = p.mode;
    }

    boolean isOutput() {
        return mode == DatabaseMetaData.procedureColumnInOut || mode == DatabaseMetaData.procedureColumnOut
            || mode == DatabaseMetaData.procedureColumnReturn;
    }
}
