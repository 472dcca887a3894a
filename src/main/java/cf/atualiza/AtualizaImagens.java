/*
 * Screen that starts AtualizaMemo for an image-only run. Every update flag is sent as 0 except
 * IMPORTARIMAGENS, which is forced to 1, and IGNORARIMAGENSEXISTENTES, which is taken from the
 * single checkbox. The keys match those Atualiza sends, and AtualizaMemo treats each value as true
 * only when it is exactly 1.
 */
package cf.atualiza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cf.princ.R;

public class AtualizaImagens extends AppCompatActivity {

    private CheckBox chkImagensIgnorar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atualizatelaimagens);

        chkImagensIgnorar = (CheckBox) findViewById(R.id.atualizaImagens_chkImagensIgnorar);

        final Button btnAtualizar = (Button) findViewById(R.id.atualizaImagens_btnAtualizar);
        btnAtualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AtualizaImagens.this, AtualizaMemo.class);
                intent.putExtra("CLIENTES"                  , 0 );
                intent.putExtra("CIDADES"                   , 0 );
                intent.putExtra("PRODUTOS"                  , 0 );
                intent.putExtra("GRUPOS"                    , 0 );
                intent.putExtra("PEDIDOS"                   , 0 );
                intent.putExtra("FORMAS"                    , 0 );
                intent.putExtra("HISTORICOS"                , 0  );
                intent.putExtra("CONF"                      , 0 );
                intent.putExtra("FINANCEIRO"                , 0 );
                intent.putExtra("GERARARQUIVOS"             , 0 );
                // IMPORTARARQUIVOS is sent as 0 here, unlike in Atualiza, so AtualizaMemo passes
                // false to setImportar for this run.
                intent.putExtra("IMPORTARARQUIVOS"          , 0 );
                intent.putExtra("IMPORTARIMAGENS"           , 1 );
                // Checked becomes 1, so AtualizaMemo sets ignorarImagensExistentes to true;
                // unchecked becomes 0 and false.
                intent.putExtra("IGNORARIMAGENSEXISTENTES"  , binario(chkImagensIgnorar.isChecked()) );
                intent.putExtra("CLIENTESCADASTRO"          , 0 );
                intent.putExtra("LOGOEMPRESA"          		, 0 );
                startActivity(intent);
            }
        });
    }

    /**
     * Converts the checkbox state into the 1/0 int that AtualizaMemo's extras expect.
     */
    public int binario(boolean marcado){
        if (marcado) return 1; else return 0;
    }
}
