/*
 * Command "jumpIndirect"; setParams sends the jump type's name() text, so a null type throws
 * NullPointerException.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoConstants;

public class JumpIndirectCommand extends BaseCommand {
    public JumpIndirectCommand() {
        super("jumpIndirect");
    }

    public void setParams(VivoConstants.JumpType type) {
        put("jumpType", type.name());
    }
}
