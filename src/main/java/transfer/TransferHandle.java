package transfer;

import message.Reply;
import message.ReplyHeaders;

import connection.Connection;

import io.buffer.ReadChannel;
import io.buffer.WriteChannel;

import request.OutgoingRequest;

/**
 * Handle to a transfer operation.
 */
public interface TransferHandle {

    void start();

    long length(Reply kind);

    ReadChannel openReader(Reply reply);

    ReplyHeaders getBuffer(boolean readOnly);

    Connection getSource();

    void setCallback(OutgoingRequest cb);

    void resume();

    /**
     * The offset is a long, so a chunk can start more than 2 GB into the transfer.
     */
    WriteChannel readChunk(OutgoingRequest cb, long offset);

    void cancel();
}
