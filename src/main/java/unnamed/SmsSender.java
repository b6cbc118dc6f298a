package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
	private String message;
	private String address;
	private sama.framework.app.DismissListener onSuccess;
	private sama.framework.app.DismissListener onFailure;

	public SmsSender(String msg, String addr, sama.framework.app.DismissListener successListener, sama.framework.app.DismissListener failureListener)
	{
		message = msg;
		address = addr;
		onSuccess = successListener;
		onFailure = failureListener;
		new Thread(this).start();
	}

	public final void run()
	{
		try
		{
			MessageConnection clientConn = null;

			try
			{
				clientConn = (MessageConnection) Connector.open("sms://" + address);
			}
			catch (IOException ioe)
			{
				System.out.println("Client connection could not be obtained");
				ioe.printStackTrace();
			}

			// If opening failed, clientConn is null and the next call throws, which lands in the
			// catch below and reports failure.
			try
			{
				TextMessage textMessage = (TextMessage) clientConn.newMessage(MessageConnection.TEXT_MESSAGE);
				textMessage.setAddress("sms://" + address);
				textMessage.setPayloadText(message);
				clientConn.send(textMessage);
			}
			catch (Exception e)
			{
				if (onFailure != null)
					onFailure.onFinished();
				
				e.printStackTrace();
				return;
			}
			finally
			{
				try
				{
					if (clientConn != null)
						clientConn.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}
		catch (Exception e)
		{
			if (onFailure != null)
				onFailure.onFinished();
			
			return;
		}

		if (onSuccess != null)
			onSuccess.onFinished();
	}
}
