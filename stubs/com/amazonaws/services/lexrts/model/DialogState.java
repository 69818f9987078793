// Stand-in for the AWS Android SDK's com.amazonaws.services.lexrts.model.DialogState. The Lex
// stand-in's Response.getDialogState() gives one of these names.
package com.amazonaws.services.lexrts.model;

public enum DialogState {
    ElicitIntent, ConfirmIntent, ElicitSlot, Fulfilled, Failed
}
