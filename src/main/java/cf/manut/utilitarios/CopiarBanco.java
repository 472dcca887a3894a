/*
 * Lets the user copy the app's database file and share it, but only after typing a password that
 * changes every minute. The click handler builds the expected password from the current clock. It
 * then resets the shared error state and, on a match, calls compartilharBanco. That method copies
 * the database into a folder in the app's internal storage and offers the copy to other apps
 * through a FileProvider URI and a share chooser. Failures are gathered by addErro and shown
 * together in one message at the end.
 */
package cf.manut.utilitarios;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CopiarBanco extends AppCompatActivity
{
    private Button btnCopiar;
    private EditText txtSenha;
    /**
     * Error lines collected during one attempt; it is reset before each attempt and cleared again
     * after being shown.
     */
    private String mensagemErro;
    /**
     * Becomes false once any step fails; compartilharBanco only copies while it is true, so the
     * click handler must set it to true first.
     */
    boolean processoOk;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.copiarbanco);

            this.btnCopiar = (Button) findViewById(R.id.copiarBanco_btnCopiar);
            this.txtSenha = (EditText) findViewById(R.id.copiarBanco_txtSenha);

            this.btnCopiar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The expected password is a fixed prefix, the current hour and minute on the
                    // 24-hour clock, and a fixed suffix; at 14:05 it is "CF@1405*", so it matches
                    // only during that minute.
                    String senha = "CF@" + (new SimpleDateFormat("HHmm")).format(new Date()) + "*";

                    processoOk = true;
                    mensagemErro = "";

                    // Both sides are upper-cased, so typed letters may be in either case.
                    if (txtSenha.getText().toString().toUpperCase().equals(senha.toUpperCase()))
                    {
                        compartilharBanco();
                    } else {
                        Mensagem.erro(CopiarBanco.this, "Senha invalida.");
                        txtSenha.setText("");
                    }
                }
            });
            this.txtSenha.requestFocus();
        } catch (Exception e)
        {
            // If the layout or the view lookup fails, the screen is closed, because the click
            // handler needs both views.
            Mensagem.erro(this, "Erro ao carregar tela para copiar do banco de dados.\n " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Appends one line to the collected message and marks the run as failed; later calls keep
     * adding lines.
     */
    private void addErro(String erro)
    {
        this.mensagemErro += ("\n" + erro);
        this.processoOk = false;
    }

    private boolean compartilharBanco()
    {
        try
        {
            if (this.processoOk)
            {
                // The source folder comes from the app's configured database path; the copy goes
                // into a subfolder of internal storage, created on first use, because the
                // FileProvider URI is built for a file there.
                File arquivo = new File(BibGeral.pathPadrao("PATHBANCO"));

                File arquivoDir = new File(getFilesDir(), "arquivos");
                if (!arquivoDir.exists())
                {
                    arquivoDir.mkdirs();
                }

                File arquivoOrigem = new File(arquivo, "CFCompanyBD.db");
                File arquivoDestino = new File(arquivoDir, "CFCompanyBD.db");

                // Try-with-resources closes both channels even if the transfer throws;
                // FileOutputStream truncates the target, so each run replaces the previous copy
                // with src.size() bytes written from position 0.
                try (FileChannel src = new FileInputStream(arquivoOrigem).getChannel();
                     FileChannel dst = new FileOutputStream(arquivoDestino).getChannel())
                {
                    dst.transferFrom(src, 0, src.size());
                }

                // The authority string must match a FileProvider declared by the app, otherwise
                // getUriForFile throws and the catch below reports it.
                Uri uri = FileProvider.getUriForFile(this, "cf.princ.fileprovider", arquivoDestino);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("application/octet-stream");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the receiving app open the content URI; on API 16 and later
                // the URI is also placed in ClipData so that the grant reaches the app chosen in
                // the chooser.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    sendIntent.setClipData(ClipData.newRawUri("Dados", uri));
                }

                startActivityForResult(Intent.createChooser(sendIntent, "Compartilhar dados"), 0);
            }
        } catch (Exception e)
        {
            // Two lines are added: a fixed description, then the exception's own message.
            addErro("Erro ao copiar banco.");
            addErro(e.getMessage());
        }

        // Collected errors are shown once and then cleared; the return value is true only when no
        // step failed.
        if (!this.processoOk)
        {
            Mensagem.erro(this, this.mensagemErro);
            this.mensagemErro = "";
        }
        return this.processoOk;
    }
}
